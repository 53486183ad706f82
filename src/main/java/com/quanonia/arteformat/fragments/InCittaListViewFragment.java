/*
 * Lists the points of interest of one type and opens a DetailFragment for the tapped one. onCreate
 * reads the type, title and colour from the arguments and loads matching items from the DataFacade
 * singleton. It also restores the selected index from saved state when there is one. configureList
 * binds the items to the list and then broadcasts them locally under "kMapPoisNotification", so a
 * map listening for it can show the same points.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.Base_NameDescriptionAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.utils.FirstLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AbstractListFragment for render a list of AbstractPoi
 */
public class InCittaListViewFragment extends AbstractListFragment implements FirstLevel {

	public static final String SELECTED_INDEX_KEY = "SELECTED_INDEX_KEY";

	private int index = 0;
	private String sectionLabel = "";
	/**
	 * Loaded once in onCreate and shared by the adapter, the click handler and the broadcast, so a
	 * list position indexes straight into it.
	 */
	List<? extends AbstractPoi> items;
	private int colorResId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (savedInstanceState != null) {
			this.index = savedInstanceState.getInt(SELECTED_INDEX_KEY, 0);
		} else {
			if (b != null) {
				this.index = b.getInt(SELECTED_INDEX_KEY, 0);
			}
		}
		// Unlike index, these reads use b without a null check, so the fragment needs arguments
		// holding "title", "color" and "poiType".
		this.sectionLabel = b.getString("title");
		// The colour arrives as text such as "0xFF336699", which is rewritten to "#FF336699" so
		// Color.parseColor accepts it; the field holds the resulting ARGB int.
		this.colorResId = Color.parseColor(b.getString("color").replace("0x",
				"#"));

		DataFacade df = DataFacade.getInstance();

		// Extract poiType from Bundle.
		PoiType currPoiType = PoiType.fromString(b.getString("poiType"));
		// Load pois
		items = df.poisArrayForPoiType(currPoiType);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(SELECTED_INDEX_KEY, this.index);
	}

	@Override
	protected void configureList() {
		// BUILD STANDARD LISTVIEW
		Base_NameDescriptionAdapter adapter = new Base_NameDescriptionAdapter(items);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// APRO IL DETTAGLIO
				DetailFragment fragment = new DetailFragment();

				Bundle b = new Bundle();
				b.putInt("COLOR_RESID_KEY", colorResId);
				b.putString("SECTION_TITLE_KEY", sectionLabel);

				AbstractPoi currPoi = items.get(position);
				// Only PoiJB items are attached, so any other AbstractPoi opens the detail without
				// a POI argument.
				if (currPoi instanceof PoiJB) {
					b.putSerializable("POI_KEY", (PoiJB) currPoi);
				}

				fragment.setArguments(b);

				openNextFragment(fragment);
			}
		});

		Intent intent = new Intent("kMapPoisNotification");
		// The cast requires the facade to return an ArrayList; the list travels in the intent as a
		// Serializable extra.
		intent.putExtra("pois", (ArrayList<? extends AbstractPoi>) items);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

	}

	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(),
				R.layout.component_navbar_sections, navBarContainer);
	}

	@Override
	protected void configureNavBar() {
		// Set title
		this.sectionTitle = (TextView) this.navBar.findViewById(R.id.title);

		// Set title and line
		this.setSectionTitle(this.sectionLabel);
		// Receives the parsed colour value itself, not a resource id.
		this.setLineColor(this.colorResId);
	}
}
