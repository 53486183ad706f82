/*
 * Top-level list of itineraries taken from the data facade. Tapping a row opens
 * ItinerariCaouselDetailsFragment with the section title, line color and row index.
 * configureNavBar reads title and color from the arguments into fields that the row listener later
 * passes on, so the nav bar must be configured before any tap.
 */
package com.quanonia.arteformat.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.ItinerariAdapter;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FirstLevel;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class ItinerariFragment extends AbstractListFragment implements FirstLevel {

	private String title;


	private ArrayList<ItinerarioJB> items = new ArrayList<ItinerarioJB>();

	@Override
	protected void configureList() {

		// With a null list no adapter is set, though the row listener is still registered.
		items = DataFacade.getInstance().getItinerariList();		
		if(items != null) {
			list.setAdapter(new ItinerariAdapter(items));
		}

		// Set OnItemClickListener so we can be notified on item clicks
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    	@Override
	        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

	    		final ItinerarioJB selected = items.get(position);
	    		Fragment f = Fragment.instantiate(getActivity().getApplicationContext(),
	                    ItinerariCaouselDetailsFragment.class.getName());
	    		Bundle b = new Bundle();
	        
	    		b.putSerializable("SELECTED_ITINERARIO_KEY", selected);
	    		b.putInt("color", colorId);
	    		b.putString("title", title);
	    		// The details page reloads the itinerary from the data facade by this index, so
	    		// row order and list order must match.
	    		b.putInt("index", position);
				f.setArguments(b);
	    		openNextFragment(f);

	        }
	    });
	}

	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}

	@Override
	protected void configureNavBar() {

		sectionTitle = (TextView) navBar.findViewById(R.id.title);

		Bundle b = getArguments();

		title = b.getString("title");
		// A color stored as "0xRRGGBB" becomes "#RRGGBB" for Color.parseColor, and is kept in
		// colorId for the row listener.
		colorId = Color.parseColor(b.getString("color").replace("0x", "#"));

		setSectionTitle(title);
		setLineColor(colorId);
	}


}
