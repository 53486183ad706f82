/*
 * Shows the info menu from the facade's infoMenu JSON array and routes each tap by the entry's
 * "segue" field. An entry whose segue reads as "null" starts a bundle update check instead of
 * navigating. Any other value is mapped by FragmentsRouter to a fragment class name, which is
 * instantiated and opened with the title, colour and optional HTML file name as arguments. On
 * creation the fragment also runs a bundle update check when the photo bundle has already been
 * downloaded.
 */
package com.quanonia.arteformat.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.ArteMainAdapter;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.utils.FragmentsRouter;
import com.quanonia.arteformat.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AbstractListFragment
 */
public class InfoMainFragment extends AbstractListFragment {

	public final static String SCARICA_FOTO_ACTION = "SCARICA_FOTO_ACTION";
	public final static String SCARICA_EVENTI_ACTION = "SCARICA_EVENTI_ACTION";

	private ArteMainAdapter adapter;
	private DataFacade df;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		df = DataFacade.getInstance();

		// This check runs each time the fragment is created
		if (df.isFotoBundledDownloaded()) {
			df.checkUpdate(getActivity(), UpdateTask.BUNDLE, null, false);
		}
	}

	@Override
	protected void configureList() {


		final JSONArray menuItems = df.infoMenu;

		// BUILD MENU LIST
		adapter = new ArteMainAdapter(getActivity(),
				menuItems, R.layout.component_standard_listview_item,
				false);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					JSONObject item = menuItems.getJSONObject(position);
					String title = Tools.getStringFromKey(getActivity(),
							item.getString("nomeKey"));
					String color = item.getString("color");
					String classIdentifier = item.getString("segue");
					// Stays null when userInfo is absent or JSON null; the null is still put into
					// the bundle, so the receiving fragment's getString("htmlFile") returns null.
					String htmlFile = null;
					if (!item.isNull("userInfo")) {
						htmlFile = item.getJSONObject("userInfo").getString(
								"htmlFile");
					}
					Bundle b = new Bundle();
					b.putString("title", title);
					b.putString("color", color);
					b.putString("htmlFile", htmlFile);

					// gestione caso particolare download grande
					if (classIdentifier.equals("null")) {
						df.checkUpdate(getActivity(), UpdateTask.BUNDLE, null,
								true);
					} else {
						String clazz = FragmentsRouter
								.getFragmentClassName(classIdentifier);
						// Fragment.instantiate creates the class by name through its public
						// no-argument constructor, so every routed class needs one; the arguments
						// are attached right after.
						Fragment f = Fragment.instantiate(getActivity()
								.getApplicationContext(), clazz);
						f.setArguments(b);
						openNextFragment(f);
					}
				} catch (JSONException e) {
					Log.e(TAG, "Exception", e);
				}
			}
		});

	}

	/**
	 * The empty overrides skip the base class setup of the back button and navbar for this top
	 * menu.
	 */
	@Override
	protected void configureBackButton() {
	}

	@Override
	protected void configureNavBar() {
	}

	private void openScaricaFotoDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setCancelable(true)
				.setTitle(R.string.alert_dialog_scarica_foto_title)
				.setMessage(R.string.alert_dialog_scarica_foto_message)
				.setPositiveButton(
						R.string.alert_dialog_scarica_foto_positive_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								DataFacade.getInstance().updateFromRemote(getActivity(), true);
							}
						})
				.setNegativeButton(
						R.string.alert_dialog_scarica_foto_negative_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {

							}
						}).create();
		alertDialog.show();
	}
}
