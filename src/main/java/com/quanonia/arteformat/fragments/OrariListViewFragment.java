/*
 * Top-level timetable list that switches between lines and approdi with a radio group and has a
 * search field as a list header. currState decides which item list, adapter and click listener are
 * in use. updateAdapter builds each adapter lazily and binds it to the list. OrariListTask and
 * OrariSearchListTask read currState both in the background and in onPostExecute. They replace
 * lItems or aItems, plus a cache of lines per approdo for approdi, and push the new data into the
 * matching adapter, which must already exist by then. Tapping a line opens
 * OrariApprodoListViewFragment, and tapping an approdo opens OrariLineaListViewFragment.
 */
package com.quanonia.arteformat.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.OrariApprodiAdapter;
import com.quanonia.arteformat.adapters.OrariLineeAdapter;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrariListViewFragment extends AbstractContainerFragment {

	private ListView list;
	private EditText searchText;

	private RadioGroup rGroup;
	private RadioButton lineeBtn;
	private RadioButton approdiBtn;

	private final int LINEE_STATE = 1;
	private final int APPRODI_STATE = 2; 

	/**
	 * Package-private. Starts on lines, and only the radio listener changes it.
	 */
	int currState = LINEE_STATE;

	/**
	 * The tasks replace these lists outright rather than filling them. The click listeners read
	 * the fields at click time, so they index the latest lists.
	 */
	private List<OrariLineeBean> lItems;
	private List<OrariApprodoBean> aItems;

	private OrariLineeAdapter lAdapter;
	private OrariApprodiAdapter aAdapter; 

	private AdapterView.OnItemClickListener lClickListener;
	private AdapterView.OnItemClickListener aClickListener;
	
	private OrariListTask orariListTask;
	private OrariSearchListTask orariSearchListTask;

	protected int colorId = R.color.gray_tabbar;

	@Override
	protected void configureContainer() {

		final View v = View.inflate(getActivity(), R.layout.component_orari_listview, root);

		list = (ListView) v.findViewById(R.id.list);

		rGroup = (RadioGroup)v.findViewById(R.id.radio);
		lineeBtn = (RadioButton)v.findViewById(R.id.linee);
		approdiBtn = (RadioButton)v.findViewById(R.id.approdo);

		lItems = new ArrayList<OrariLineeBean>();
		aItems = new ArrayList<OrariApprodoBean>();

		// This first load finishes only after configureContainer returns, because onPostExecute is
		// posted to the UI thread. By then updateAdapter at the end of this method has created
		// lAdapter.
		orariListTask = new OrariListTask(this);
		orariListTask.execute();

		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Any checked id other than the lines button counts as approdi.
				if (checkedId == lineeBtn.getId())
					currState = LINEE_STATE;
				else
					currState = APPRODI_STATE;

				updateAdapter();

			}
		});

		View header = View.inflate(getActivity(), R.layout.component_search, null);

		searchText = (EditText) header.findViewById(R.id.searchText);
		searchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						String s = searchText.getText().toString();
						// Enter on an empty field drops both adapters, so updateAdapter rebuilds
						// the current one. For approdi this reruns the full load; the lines a
						// search replaced are read again.
						if (s.length() == 0) {						
							lItems = DBFacade.getInstance().allLinee();
							lAdapter = null;
							aAdapter = null;
							updateAdapter();						
						}
						else {						
							// A non-empty search uses whichever state is current and replaces that
							// state's list only.
							orariSearchListTask = new OrariSearchListTask(OrariListViewFragment.this, s);
							orariSearchListTask.execute();
						}
						// The soft keyboard is hidden in both branches. Returning true consumes
						// only the Enter key-down.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
						ret = true;
						break;
					default:
						break;
					}
				}
				return ret;
			}
		});
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap clears the text but does not reload the list.
				searchText.setText("");			
			}			
		});

		// The header is added before updateAdapter first calls setAdapter.
		list.addHeaderView(header, null, false);			

		// invia il messaggio alla mappa
		Intent intent = new Intent("kMapResetMapNotification");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		// verifica update db
		DataFacade.getInstance().checkUpdate(getActivity(), UpdateTask.DB, null, false);

		updateAdapter();

	}

	private void updateAdapter() {

		// The lines adapter wraps the lItems held at creation time. Later replacements of lItems
		// reach it only through setItems.
		if (currState == LINEE_STATE) {
			if (lAdapter == null) {
				lAdapter = new OrariLineeAdapter(lItems);
				lAdapter.setContext(getActivity());

				lClickListener = new AdapterView.OnItemClickListener() {						
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Example: the first line row is at position 1, which reads lItems.get(0).
						if (lItems.size() != 0){
							// la posizione 0 è l'header di ricerca
							final OrariLineeBean selectedBean = lItems.get(position-1);

							OrariApprodoListViewFragment fragment = new OrariApprodoListViewFragment();
							Bundle b = new Bundle();
							b.putSerializable(OrariApprodoListViewFragment.INFO_BEAN_KEY, selectedBean);
							fragment.setArguments(b);

							openNextFragment(fragment);

						}}};				

			}
			list.setAdapter(lAdapter);
			list.setOnItemClickListener(lClickListener);

		}
		else if (currState == APPRODI_STATE) {
			// Each time the approdi adapter is rebuilt, it starts on a fresh empty list and a new
			// full load. Switching back to an adapter already built reuses its data without a
			// reload.
			if (aAdapter == null) {
				aItems = new ArrayList<OrariApprodoBean>();
				// The first constructor argument is passed as null.
				aAdapter = new OrariApprodiAdapter(null, aItems);

				orariListTask = new OrariListTask(this);
				orariListTask.execute();

				aClickListener = new AdapterView.OnItemClickListener() {						
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (aItems.size() != 0){
							// la posizione 0 è l'header di ricerca
							final OrariApprodoBean selectedBean = aItems.get(position-1);

							OrariLineaListViewFragment fragment = new OrariLineaListViewFragment();
							Bundle b = new Bundle();
							b.putSerializable(OrariLineaListViewFragment.INFO_BEAN_KEY, selectedBean);
							fragment.setArguments(b);						

							openNextFragment(fragment);						

							// Sent after the next fragment is opened.
							// OrariLineaListViewFragment.onCreate sends the same broadcast again
							// when its arguments hold the bean.
							Intent intent = new Intent("kMapApprodoNotification");
							intent.putExtra("MAP_INTENT_EXTRA_APPRODO", selectedBean);
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

						}}};

			}

			list.setAdapter(aAdapter);
			list.setOnItemClickListener(aClickListener);
		}

	}

	@Override
	protected View inflateLayoutIntoNavbar(final ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}

	@Override
	protected void configureNavBar() {
		// titolo sezione
		sectionTitle = (TextView) navBar.findViewById(R.id.title);
		setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[3].toUpperCase());

		// divisore
		setLineColor(getResources().getColor(colorId));
	}

	/**
	 * Loads every line or every approdo, depending on currState. The progress dialog is created in
	 * the constructor from the fragment's activity.
	 */
	public class OrariListTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * One entry per approdo, in the same order as aItems. Example: 3 approdi give 3 line
		 * lists.
		 */
		private ArrayList<ArrayList<OrariLineeBean>> lineeCache;

		private OrariListViewFragment fragment;
		private ProgressDialog dialog;
		
		public OrariListTask(final OrariListViewFragment listFragment) {
			fragment = listFragment;			
			dialog = new ProgressDialog(listFragment.getActivity());
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.loading));
			dialog.setCancelable(false);
			dialog.show();	
		}

		@Override
		protected void onPostExecute(final Boolean success){		
			// Branches on currState as it is when the load finishes. initTappe is called only
			// after this full load, never after a search.
			if (currState == LINEE_STATE) {
				lAdapter.setItems(lItems);
				lAdapter.initTappe();
			} 
			else if (currState == APPRODI_STATE) {
				aAdapter.setItems(aItems, lineeCache);
			}
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected Boolean doInBackground(final String... args){

			try {

				if (currState == LINEE_STATE) {
					lItems = DBFacade.getInstance().allLinee();
				}
				else if (currState == APPRODI_STATE) {
					aItems = DBFacade.getInstance().allApprodi();

					lineeCache = new ArrayList<ArrayList<OrariLineeBean>>();
					DBFacade dbf = DBFacade.getInstance();				
					// The elapsed time of building the cache is written out through Tools.trace.
					long t1 = System.currentTimeMillis();
					for (OrariApprodoBean item : aItems)					
						lineeCache.add(dbf.searchLineeWith(item.codice_approdo_csn, null));				
					Tools.trace("Tempo di creazione della cache linee: " + (System.currentTimeMillis()-t1) + " ms [items: " + lineeCache.size() + "]");					
				}

				return true;

			} catch (Exception e) {
				Log.e(getClass().getName(), String.format("error: %s", e));
				return false;
			}

		}
	}

	/**
	 * Works like OrariListTask but uses the searchLinee or searchApprodi queries with searchText.
	 * It closes the dialog before updating the adapter.
	 */
	public class OrariSearchListTask extends AsyncTask<String, Void, Boolean> {

		private ArrayList<ArrayList<OrariLineeBean>> lineeCache;

		private OrariListViewFragment fragment;
		private String searchText;
		private ProgressDialog dialog;

		public OrariSearchListTask(final OrariListViewFragment listFragment, String searchText) {
			fragment = listFragment;
			this.searchText = searchText;
			dialog = new ProgressDialog(listFragment.getActivity());
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.loading));
			dialog.setCancelable(false);
			dialog.show();			
		}

		@Override
		protected void onPostExecute(final Boolean success){
			if (dialog.isShowing())
				dialog.dismiss();

			if (currState == LINEE_STATE) 
				lAdapter.setItems(lItems);
			else if (currState == APPRODI_STATE) 
				aAdapter.setItems(aItems, lineeCache);

		}

		@Override
		protected Boolean doInBackground(final String... args){

			try {

				if (currState == LINEE_STATE) 
					lItems = DBFacade.getInstance().searchLinee(searchText);					
				else if (currState == APPRODI_STATE) {
					// The line cache is rebuilt for the matching approdi only, so it stays aligned
					// with the new aItems.
					aItems = DBFacade.getInstance().searchApprodi(searchText);

					lineeCache = new ArrayList<ArrayList<OrariLineeBean>>();
					DBFacade dbf = DBFacade.getInstance();				
					long t1 = System.currentTimeMillis();
					for (OrariApprodoBean item : aItems)					
						lineeCache.add(dbf.searchLineeWith(item.codice_approdo_csn, null));				
					Tools.trace("Tempo di creazione della cache linee: " + (System.currentTimeMillis()-t1) + " ms [items: " + lineeCache.size() + "]");					
				}

				return true;

			} catch (Exception e) {
				Log.e(getClass().getName(), String.format("error: %s", e));
				return false;
			}

		}
	}

}
