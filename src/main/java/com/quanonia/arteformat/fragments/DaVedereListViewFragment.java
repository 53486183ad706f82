/*
 * Shows the points of interest of one group picked in the previous list. onCreate reads the group
 * index, title and color from the arguments, finds the group again through the data facade and
 * converts its items into POI objects. It then broadcasts a map reset filtered by the type of the
 * first POI. configureList shows the items and broadcasts them all to the map. Tapping one opens a
 * DetailFragment and broadcasts the chosen POI together with the whole list.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.Base_NameDescriptionAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.DaVedereJB;
import com.quanonia.arteformat.beans.PoiItemJB;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.PoiType;

import java.util.ArrayList;
import java.util.List;

public class DaVedereListViewFragment extends AbstractListFragment {
	
	/**
	 * Filled in onCreate from the selected group; configureList and the click handler read it by
	 * list position.
	 */
	List<? extends AbstractPoi> items;
	public static final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY"; 
	public static final String SECTION_TITLE_KEY = "SECTION_TITLE_KEY";
	public static final String COLOR_RESID_KEY = "COLOR_RESID_KEY";
	/**
	 * Defaults to the first group when the arguments carry no index.
	 */
	private int index = 0;
	private String sectionLabel = ""; 
	private int colorResId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null if any lookup step throws, and then the map reset below is skipped.
		List<PoiItemJB> pois = null;
		try {
			Bundle b = getArguments();
			// The "color" argument is an int that is later used directly as the line color.
			colorResId = b.getInt("color");
			sectionLabel  = b.getString("title");
			index = b.getInt(SELECTED_INDEX_KEY, 0);
	
			DataFacade df = DataFacade.getInstance();
			List<DaVedereJB> davedere = df.getDaVedereList();
			// index must lie within getDaVedereList; an out-of-range index throws and is logged by
			// the catch.
			DaVedereJB selected = davedere.get(index);
			
			pois = selected.pois;
			items = df.poisArrayForPoiItemJBList(pois);
		} catch (Exception ex) {
			Log.e(TAG, "Exception", ex);
		}
		
		if (null != pois) {
			try {
				// Only the first POI's type sets the map filter. An empty group makes get(0)
				// throw, which is logged, and no reset is sent.
				AbstractPoi poi = DataFacade.getInstance().getPoiFromID(String.valueOf(pois.get(0).poiId));
				PoiType poiType = PoiType.fromString(poi.getTipoPoi());
				Intent intent = new Intent("kMapResetMapNotification");
				intent.putExtra("MAP_INTENT_EXTRA_TYPE", poiType.getStringValue());
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			} catch (Exception ex) {
				Log.e(TAG, "Exception", ex);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three values are saved under the class keys, while onCreate reads the "color" and
		// "title" argument keys.
		outState.putInt(SELECTED_INDEX_KEY, index);
		outState.putString(SECTION_TITLE_KEY, sectionLabel);
		outState.putInt(COLOR_RESID_KEY, colorResId);
	}
	
	@Override
	protected void configureList() {
		list.setAdapter(new Base_NameDescriptionAdapter(items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DetailFragment fragment = new DetailFragment();
				
				Bundle b = new Bundle();
				b.putInt(COLOR_RESID_KEY, colorResId);
				b.putString(SECTION_TITLE_KEY, sectionLabel);
				AbstractPoi currPoi = items.get(position);
				// Only PoiJB items are put in the detail bundle; for other subtypes POI_KEY is
				// absent.
				if (currPoi instanceof PoiJB){
				b.putSerializable("POI_KEY", (PoiJB) currPoi);
				}
				
				fragment.setArguments(b);
				openNextFragment(fragment);
				
				
				Intent intent = new Intent("kMapPoisNotification");
				intent.putExtra("poi", items.get(position));
				// The raw cast needs the list from poisArrayForPoiItemJBList to be an ArrayList at
				// runtime so it can travel as a Serializable extra.
				intent.putExtra("pois", (ArrayList)items);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}
		});
		
		// Shows every POI of the group on the map as soon as the list is set up.
		Intent intent = new Intent("kMapPoisNotification");
		intent.putExtra("pois", (ArrayList)items);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar() {
		sectionTitle = ((TextView)navBar.findViewById(R.id.title));
		// Uses the title and color read from the arguments in onCreate.
		setSectionTitle(sectionLabel);
		setLineColor(colorResId);
	}
}
