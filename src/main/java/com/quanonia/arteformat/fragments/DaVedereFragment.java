/*
 * Lists the point-of-interest groups from the data facade. Tapping a group opens a
 * DaVedereListViewFragment with that group's title, this fragment's color and the tapped position.
 * configureNavBar reads this fragment's own title and color from its arguments, parsing the color
 * from a hex string into colorId. configureList hands that colorId to the adapter and to each
 * child.
 */
package com.quanonia.arteformat.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.DaVedereAdapter;
import com.quanonia.arteformat.beans.DaVedereJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FirstLevel;

import java.util.List;

public class DaVedereFragment extends AbstractListFragment implements FirstLevel {
	
	private DaVedereAdapter adapter;
	private String title;
	/**
	 * This string matches DaVedereListViewFragment.SELECTED_INDEX_KEY, and the child reads the
	 * position under it.
	 */
	private static final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY";
	private List<DaVedereJB> pois;
	
	@SuppressLint("DefaultLocale")
	@Override
	protected void configureList() {
		DataFacade df = DataFacade.getInstance(); 
		pois = df.getDaVedereList();
		adapter = new DaVedereAdapter(getActivity(), pois, R.layout.component_standard_listview_item, colorId);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DaVedereListViewFragment fragment = new DaVedereListViewFragment();
				
				// position indexes pois, the same list the adapter shows, so the tapped row and
				// the item match.
				DaVedereJB item = pois.get(position);
				String itemName = item.titolo;
				
				Bundle b = new Bundle();
				b.putString("title", itemName);
				// The child reads "color" as an int and uses it directly as its line color.
				b.putInt("color", colorId);
				// The child looks the group up again by this index in getDaVedereList, so both
				// lookups must return the list in the same order.
				b.putInt(SELECTED_INDEX_KEY, position);
				fragment.setArguments(b);
				
				openNextFragment(fragment);
			}
		});
		
		// Tells map listeners to reset. No extras are sent, unlike the child's reset, which adds a
		// POI type.
		Intent intent = new Intent("kMapResetMapNotification");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar() {
		sectionTitle = ((TextView)navBar.findViewById(R.id.title));
		Bundle b = getArguments();
		String title = b.getString("title");
		// The color argument is a hex string with a 0x prefix, and replacing the prefix with #
		// lets Color.parseColor read it, e.g. "0xFF2E7D32" becomes "#FF2E7D32".
		colorId = Color.parseColor(b.getString("color").replace("0x", "#"));
		setSectionTitle(title);
		setLineColor(colorId);
	}
}
