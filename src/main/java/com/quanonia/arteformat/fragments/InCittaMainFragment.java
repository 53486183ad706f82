/*
 * Shows the in-city menu built from the facade's inViaggioMenu JSON array, and on a tap opens an
 * InCittaListViewFragment for that entry's POI type. Each menu object supplies the poiType under
 * "userInfo", a colour string and a "nomeKey" that is resolved to a localized title. These three
 * values become the list fragment's arguments. Creating the fragment also triggers a bundle update
 * check once the photo bundle has been downloaded.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.ArteMainAdapter;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AbstractListFragment
 */
public class InCittaMainFragment extends AbstractListFragment {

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

		final JSONArray menuItems = df.inViaggioMenu;

		// BUILD MENU LIST
		adapter = new ArteMainAdapter(getActivity(),
				menuItems, R.layout.component_standard_listview_item);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// A malformed entry (missing userInfo, poiType, color or nomeKey) throws
					// JSONException, which is logged, and no list fragment is opened.
					final JSONObject item = menuItems.getJSONObject(position);

					String poiType = item.getJSONObject("userInfo").getString(
							"poiType");

					InCittaListViewFragment fragment = new InCittaListViewFragment();

					Bundle b = new Bundle();
					b.putString("poiType", poiType);
					b.putString("color", item.getString("color"));
					b.putString("title",
							Tools.getStringFromKey(getActivity(), item.getString("nomeKey")));
					fragment.setArguments(b);

					openNextFragment(fragment);
				} catch (JSONException e) {
					Log.e(TAG, "Exception", e);
				}

				// Reset the map
				Intent intent = new Intent("kMapResetMapNotification");
				LocalBroadcastManager.getInstance(getActivity())
						.sendBroadcast(intent);

			}
		});

	}

	/**
	 * The empty overrides skip the base class setup of the back button and navbar for this menu.
	 */
	@Override
	protected void configureBackButton() {
	}

	@Override
	protected void configureNavBar() {
		// do nothing
	}

}
