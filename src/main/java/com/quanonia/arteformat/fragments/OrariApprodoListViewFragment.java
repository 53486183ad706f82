/*
 * Lists the OrariApprodoBean rows for one selected line and direction, which LoadListTask loads
 * from DBFacade behind a progress dialog. The line bean arrives in the arguments under
 * INFO_BEAN_KEY and is written back into the saved state, so it survives recreation. The header
 * shows the line name and icon, plus a button that flips the direction and reloads. A load that
 * comes back empty flips the direction once on its own. Tapping a row opens
 * OrariItinerarioSetupFragment with the line, the tapped row and the current direction.
 */
package com.quanonia.arteformat.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.OrariApprodiAdapter;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;

public class OrariApprodoListViewFragment extends AbstractContainerFragment {

	public static final String INFO_BEAN_KEY = "info_bean_key";
	
	private ListView list;
	private OrariApprodiAdapter adapter;
	private ArrayList<OrariApprodoBean> results;
	private TextView titleTextView;
	private ImageView logoImageView;
	private Button linea;

	protected int colorId = R.color.gray_tabbar;
	private String selectedVerso;

	private boolean hasTwoVersi;
	private boolean versoFlipped;

	private OrariLineeBean selectedModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the arguments, so after recreation the bean comes from
		// onSaveInstanceState.
		if (savedInstanceState != null)
			selectedModel = (OrariLineeBean) savedInstanceState.getSerializable(INFO_BEAN_KEY);
		else
		{
			Bundle b = getArguments();
			if (b != null)
				selectedModel = (OrariLineeBean) b.getSerializable(INFO_BEAN_KEY);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(INFO_BEAN_KEY, selectedModel);
	}
	
	/**
	 * Configura il fragment principale
	 */
	@Override
	protected void configureContainer()
	{
		View v = View.inflate(this.getActivity(), R.layout.component_orari_dettaglio_approdo_listview, root);
		

		list = (ListView)v.findViewById(R.id.list);
		
		// Without a bean only the list view is looked up: no header, adapter, listener or load is
		// set up.
		if (selectedModel != null)
		{
			View header = v.findViewById(R.id.header);
			header.setBackgroundColor(getResources().getColor(colorId));
			titleTextView = ((TextView)header.findViewById(R.id.title));
			titleTextView.setText(String.format("%s %s", getString(R.string.linea), selectedModel.name));
			// A failed icon lookup, for example a line name with no icon, is caught so the rest of
			// the header is still built, just without a logo.
			try {
				logoImageView = (ImageView)header.findViewById(R.id.logo);
				String iconName = DataFacade.getInstance().getIconNameFromLineaName(selectedModel.name);
				logoImageView.setImageResource(Tools.getResId(iconName));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			linea = (Button)header.findViewById(R.id.linea);
			linea.setText(R.string.inverti);
			
			linea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changeVerso(null);
				}
			});
			
			selectedVerso = selectedModel.verso;
			// parseInt requires verso to be a numeric string; a null or non-numeric value throws
			// out of configureContainer before the list is set up.
			hasTwoVersi = Integer.parseInt(selectedVerso) == 1;
			
			DBFacade.AnteprimaElencoApprodi anteprimaLinea = DataFacade.getInstance().getLineaFrom(selectedModel.name);
			// The resource default applies when the database has no preview for this line or the
			// preview has no tipologia.
			String tipologia  = getResources().getString(R.string.tipologia_linea_default);
			if (anteprimaLinea !=null && anteprimaLinea.tipologia != null)
			{
				tipologia = anteprimaLinea.tipologia;
			}
			
			// only round-trip ("AR") lines can invert their direction
			if (!tipologia.equalsIgnoreCase("AR"))
			{
				linea.setVisibility(View.INVISIBLE);
			}
			
			// The adapter starts on an empty list; each load then replaces the results field and
			// hands the new list to the adapter.
			results = new ArrayList<OrariApprodoBean>();

			adapter = new OrariApprodiAdapter(selectedModel, results);

			LoadListTask task = new LoadListTask();
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// Reads from the field, which each load replaces, rather than from a list
					// captured when the listener was created.
					OrariApprodoBean selectedApprodo = results.get(position);
					OrariItinerarioSetupFragment fragment = new OrariItinerarioSetupFragment();
					fragment.setSelectedLinea(selectedModel);
					fragment.setSelectedApprodo(selectedApprodo);
					fragment.setSelectedVerso(selectedVerso);
					
					openNextFragment(fragment);
				}
			});
			
			task.execute();
		}
	}

	private void reloadTableData()
	{
		results = DBFacade.getInstance().searchApprodiWith(selectedModel.name, selectedVerso);
		adapter.setItems(results, null);
	}

	/**
	 * doInBackground fills the shared results field on a worker thread, and onPostExecute hands it
	 * to the adapter on the UI thread. An AsyncTask instance runs only once, so every reload
	 * creates a new task.
	 */
	private class LoadListTask extends AsyncTask<Void, Void, Boolean>{

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			// Failures while building or showing the dialog are caught, so the load still starts.
			try {
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage(getString(R.string.loading));
				dialog.setCancelable(false);
				dialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// The adapter is updated before the emptiness check, so an empty result is still
				// drawn.
				adapter.setItems(results, null);
				if (dialog.isShowing())
					dialog.dismiss();
				
				// nothing found in this direction: try the opposite one, once; when that is empty
				// too, the direction stays
				if(results == null || results.size() == 0)
				{
					// Trace: verso "0" is empty, so versoFlipped becomes true and changeVerso
					// loads "1"; if "1" is also empty, the flag is already set and the list stays
					// empty on "1".
					if(!versoFlipped){
						versoFlipped = true;
						changeVerso(null);
					}
				} else {
					// A non-empty load clears the flag, so a later empty direction gets its own
					// single retry.
					versoFlipped = false;
				}
			} catch (Exception e) {
				Log.e("Orari", "Exception: "+e.getLocalizedMessage());
			}
		}


		@Override
		protected Boolean doInBackground(Void... params) {
			results = DBFacade.getInstance().searchApprodiWith(selectedModel.name, selectedVerso);	
			
			// When the line and direction have no timed rows, the query without orario is used
			// instead; this expects the first query to return a list and never null.
			if(results.size() == 0) 
				results = DBFacade.getInstance().searchApprodiWithoutOrario(selectedModel.name, selectedVerso);
			
			return true;
		}
	}
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer)
	{
		return View.inflate(getActivity().getApplicationContext(),
				R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar()
	{
		sectionTitle = (TextView)navBar.findViewById(R.id.title);
		// Index 3 of arte_main_menu supplies the section title; OrariItinerarioFragment uses the
		// same index.
		setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[3].toUpperCase());
		setLineColor(getResources().getColor(colorId));
	}
	
	/**
	 * Toggles "0" to "1" and any other number to "0", for example "2" becomes "0"; null becomes
	 * "0". Then it starts a fresh load. The view argument is ignored.
	 */
	public void changeVerso(View view) {
		if (selectedVerso == null)
		{
			selectedVerso = "0";
		}
		else
		{
			selectedVerso = Integer.parseInt(selectedVerso) == 0 ? "1" : "0";
		}
			
		LoadListTask task = new LoadListTask();
		task.execute();
	}
}
