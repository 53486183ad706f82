/*
 * Shows the lines that serve one OrariApprodoBean and hands the line the user taps to
 * OrariItinerarioSetupFragment. onCreate gets the bean from saved state or arguments and
 * broadcasts it to the map. configureContainer fills in the header, wires the list and its click
 * handler, and starts LoadListTask. LoadListTask queries the lines off the UI thread and pushes
 * them into the adapter. The bean is needed from onCreate onward, because configureContainer, the
 * click handler and the task all read selectedModel without a null check.
 */
package com.quanonia.arteformat.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.OrariLineeAdapter;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.db.DBFacade;

import java.util.ArrayList;
import java.util.HashMap;

public class OrariLineaListViewFragment extends AbstractContainerFragment {

	/**
	 * The same key is used to read the bean from the arguments and to write it to and read it from
	 * the saved state.
	 */
	public static final String INFO_BEAN_KEY = "info_bean_key";

	/**
	 * Read both by configureContainer, for the header background, and by configureNavBar, for the
	 * divider.
	 */
	protected int colorId = R.color.gray_tabbar;

	private ArrayList<OrariLineeBean> results;
	private OrariLineeAdapter adapter;
	private OrariLineeBean selectedLinea; 
	private String selectedVerso; 
	private OrariApprodoBean selectedModel; 
	private ListView list;
	private TextView titleTextView;
	private ImageView logoImageView;
	private Button linea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state wins over the arguments, so after recreation the bean written by
		// onSaveInstanceState is used. If neither holds a bean, selectedModel stays null.
		if (savedInstanceState != null)
			selectedModel = (OrariApprodoBean) savedInstanceState.getSerializable(INFO_BEAN_KEY);
		else {
			final Bundle b = getArguments();
			if (b != null)
				selectedModel = (OrariApprodoBean) b.getSerializable(INFO_BEAN_KEY);
		}

		// The map broadcast goes out on every onCreate that has a bean, recreation included.
		if(selectedModel != null){
			// notifica alla mappa l'approdo selezionato
			Intent intent = new Intent("kMapApprodoNotification");
			intent.putExtra("MAP_INTENT_EXTRA_APPRODO", selectedModel);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);			
		}

	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the bean so onCreate can restore it after the fragment is recreated.
		outState.putSerializable(INFO_BEAN_KEY, selectedModel);
	}	

	@Override
	protected void configureContainer() {

		final View v = View.inflate(getActivity(), R.layout.component_orari_dettaglio_approdo_listview, root);

		list = (ListView) v.findViewById(R.id.list);

		//amministriamo l'intestazione
		View header = v.findViewById(R.id.header);
		header.setBackgroundColor(getResources().getColor(colorId));

		titleTextView = (TextView) header.findViewById(R.id.title);		
		titleTextView.setText(String.format("%s %s",getString(R.string.approdo), selectedModel.descrizione));

		logoImageView = (ImageView) header.findViewById(R.id.logo);
		logoImageView.setVisibility(View.INVISIBLE);

		//linea switch
		linea = (Button) header.findViewById(R.id.linea);
		linea.setText(R.string.inverti);
		linea.setVisibility(View.INVISIBLE);

		// Starts as an empty list shared with the adapter. LoadListTask later replaces the field,
		// and onPostExecute passes the new list on through setItems.
		results = new ArrayList<OrariLineeBean>();
		adapter = new OrariLineeAdapter(results);
		adapter.setContext(getActivity());
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header view is added to this list, so the click position indexes results
				// directly.
				selectedLinea = results.get(position);	

				// verso must be a numeric string. When it is 2, the user first picks a direction
				// from a dialog. Otherwise the line's own direction is passed on.
				if (Integer.parseInt(selectedLinea.verso) == 2) {

					final ArrayList<HashMap<String, Object>> destinazioni = new ArrayList<HashMap<String, Object>>();

					// For direction "1" the destination is the stop after this approdo, or the
					// last stop when its position is unknown (-1) or already last. Example: with 5
					// stops, posizione 2 gives index 3, while posizione 4 or -1 gives index 4.
					DBFacade.TappeResult result = DBFacade.getInstance().searchDirezioniWith(selectedLinea.name, selectedModel.codice_approdo_csn, "1");
					if (result.result.size()>0) {
						if (result.posizione>-1 && result.posizione < result.result.size()-1)
							destinazioni.add(result.result.get(result.posizione+1));
						else
							destinazioni.add(result.result.get(result.result.size()-1));
					}

					// Direction "2" is picked the same way, so the dialog offers zero, one or two
					// destinations.
					result = DBFacade.getInstance().searchDirezioniWith(selectedLinea.name, selectedModel.codice_approdo_csn, "2");
					if (result.result.size()>0) {
						if (result.posizione > -1 && result.posizione < result.result.size()-1)
							destinazioni.add(result.result.get(result.posizione+1));
						else
							destinazioni.add(result.result.get(result.result.size()-1));
					}

					// Labels match destinazioni index for index, so the dialog's which picks the
					// matching map. A missing "descrizione" shows as the text "null".
					String[] labels = new String[destinazioni.size()];
					for (int i=0; i<destinazioni.size(); i++) {
						final HashMap<String, Object> destinazione = destinazioni.get(i);
						labels[i] = String.format("%s", destinazione.get("descrizione"));
					}		


					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					// The negative button has no listener and only closes the dialog.
					builder.setTitle(R.string.direzione)
					.setNegativeButton(R.string.annulla, null)
					.setItems(labels, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {		
							final HashMap<String, Object> destinazione = destinazioni.get(which);							
							OrariItinerarioSetupFragment fragment = new OrariItinerarioSetupFragment();
							fragment.setSelectedLinea(selectedLinea);
							fragment.setSelectedApprodo(selectedModel);
							// The verso comes from the chosen destination's "verso" entry, not
							// from the line.
							selectedVerso = (String) destinazione.get("verso");
							fragment.setSelectedVerso(selectedVerso);

							openNextFragment(fragment);
						}
					});

					AlertDialog alert = builder.create();
					alert.show();

				}
				else {
					OrariItinerarioSetupFragment fragment = new OrariItinerarioSetupFragment();
					fragment.setSelectedLinea(selectedLinea);
					fragment.setSelectedApprodo(selectedModel);
					fragment.setSelectedVerso(selectedLinea.verso);

					openNextFragment(fragment);
				}

			}
		});

		// The list stays empty until the task's onPostExecute hands the loaded lines to the
		// adapter.
		new LoadListTask().execute();

	}

	@Override
	protected View inflateLayoutIntoNavbar(final ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}

	@Override
	protected void configureNavBar() {
		// titolo sezione
		sectionTitle = (TextView) navBar.findViewById(R.id.title);
		// The title is the fourth entry of arte_main_menu, upper-cased.
		setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[3].toUpperCase());

		// divisore
		setLineColor(getResources().getColor(colorId));
	}

	/**
	 * onPreExecute shows a modal progress dialog, doInBackground replaces results, and
	 * onPostExecute, on the UI thread, binds results and closes the dialog.
	 */
	private class LoadListTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Failures here are only printed. If the dialog was never created, onPostExecute still
			// updates the adapter before its dialog call fails inside its own catch.
			try {
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage(getString(R.string.loading));
				dialog.setCancelable(false);
				dialog.show();		
			} catch (Exception ex) {
				ex.printStackTrace();
			}			
		}

		@Override
		protected void onPostExecute(final Boolean success){
			try {
				adapter.setItems(results);			
				if (dialog.isShowing()) dialog.dismiss();				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected Boolean doInBackground(final Void... args) {
			// Runs on the worker thread. The returned flag is not read by onPostExecute.
			results = DBFacade.getInstance().searchLineeWith(selectedModel.codice_approdo_csn,null);		
			return true;
		}

	}

}
