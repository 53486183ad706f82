/*
 * Pages through the stops of a boat art route. Page 0 is a fixed intro layout, and every later
 * page is a ListView whose header shows a POI's name and a collapsible description, with rows
 * listing its works. The POIs are loaded in the constructor from DataFacade.getVaporettoList,
 * sorted, then looked up by id, and their order sets the page order. accordionStatus stores each
 * page's expanded flag: it is set to collapsed when the page is built, flipped by clickListener
 * and removed when the page is destroyed. Tapping a work opens a DetailFragment through f.
 */
package com.quanonia.arteformat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.Opera;
import com.quanonia.arteformat.beans.PoiItemJB;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.fragments.AbstractFragment;
import com.quanonia.arteformat.fragments.DetailFragment;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class VaporettoDellArteAdapter extends PagerAdapter {
	
	private Context ctx;
	private List<PoiJB> items;
	private AbstractFragment f;
	private DataFacade df;
	/**
	 * Key is a page position and the value is true while that page's description is expanded.
	 */
	private HashMap<Integer, Boolean> accordionStatus;

	public VaporettoDellArteAdapter(Context ctx, AbstractFragment f) {
		this.ctx = ctx;
		this.f = f;
		accordionStatus = new HashMap<Integer, Boolean>();
		df = DataFacade.getInstance();
		items = new ArrayList<PoiJB>();
		List<PoiItemJB> itemsRaw = df.getVaporettoList();
		// Sorting uses PoiItemJB's natural ordering, and the resulting order becomes the page
		// order.
		Collections.sort(itemsRaw);
		for (PoiItemJB poiItemJB : itemsRaw) {
			// The numeric id is turned into a string for the lookup, and the result is cast to
			// PoiJB.
			items.add((PoiJB) df.getPoiFromID("" + poiItemJB.poiId));
			
			Tools.trace(" >>>> Vaporetto dell'arte order: ID: #" + poiItemJB.poiId + ", order: " + poiItemJB.ordine);
		}
	}

	@Override
	public int getCount() {
		// One extra page for the intro, so 5 POIs give 6 pages, and page k shows items.get(k-1).
		return items.size() + 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return position == 0 ? 
					instantiateFirstPage(container, position) : instantiatePage(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		// Drops the accordion state stored under the destroyed page's position.
		accordionStatus.remove(position);
	}
	
	private Object instantiateFirstPage(ViewGroup container, int position) {
		View layout1 = LayoutInflater.from(ctx).inflate(R.layout.component_vaporetto_dell_arte_firstpage, null);
		container.addView(layout1);
		
		return layout1;
	}

	@SuppressLint("DefaultLocale")
	private Object instantiatePage(ViewGroup container, int position) {
		LayoutInflater lInflater = LayoutInflater.from(ctx);
		ListView list = (ListView) lInflater.inflate(R.layout.component_vaporetto_dell_arte_page, null);
		View header = lInflater.inflate(R.layout.component_vaporetto_dell_arte_page_header, null);
		
		TextView title = (TextView) header.findViewById(R.id.title);
		TextView body = (TextView) header.findViewById(R.id.body);
		
		// Page positions are shifted by one to skip the intro page.
		PoiJB item = items.get(position-1);
		
		title.setText(item.nome);
		body.setText(item.descrizione);
		// All pages share the same listener, which tells them apart by the position tag.
		body.setOnClickListener(clickListener);
		// The description starts collapsed, under its page's position, which the view keeps as
		// its tag. The entry must exist before any click, because the listener unboxes it.
		body.setTag(position);
		accordionStatus.put(position, false);
		
		// Passing false makes the header not selectable; it also takes list position 0, which
		// shifts the work rows by one.
		list.addHeaderView(header, null, false);
		final Opera[] opere = item.opere;
		list.setAdapter(new VaporettoDellArteSinglePageListAdapter(opere));
		
		container.addView(list);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// la posizione 0 e' occupata dall'header
				Opera currOpera = opere[position-1];
				DetailFragment fragment = new DetailFragment();
				
				Bundle b = new Bundle();
				// The value stored is the resolved colour from getColor, even though the key says
				// resource id.
				b.putInt("COLOR_RESID_KEY", ctx.getResources().getColor(R.color.red));
				b.putString("SECTION_TITLE_KEY", currOpera.tipo.toUpperCase());
				// Looks up the full POI for the tapped work by its operaPoiID.
				b.putSerializable("POI_KEY", df.getPoiFromID(currOpera.operaPoiID));
				
				fragment.setArguments(b);
				f.openNextFragment(fragment);
			}
		});
		
		return list;
	}
	
	// apre e chiude la descrizione a fisarmonica
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int key = (Integer) v.getTag();
			// Unboxes the stored flag, which relies on instantiatePage having put an entry for
			// this position.
			boolean isOpen = accordionStatus.get(key);
			
			// A collapsed description is expanded to at most 1000 lines, and an expanded one goes
			// back to 4.
			int lines = !isOpen ? 1000 : 4;
			((TextView) v).setMaxLines(lines);
			
			accordionStatus.put(key, !isOpen);
		}
	};
}
