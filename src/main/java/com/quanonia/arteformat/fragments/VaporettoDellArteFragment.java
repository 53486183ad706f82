/*
 * Shows the vaporetto pages in a ViewPager and moves an indicator under the current page. Page 0
 * hides the indicator. Each later page resolves the full vaporetto POI list through DataFacade and
 * broadcasts it to the map together with that page's POI. Setup also broadcasts a map reset.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.VaporettoDellArteAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.PoiItemJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FirstLevel;

import java.util.ArrayList;

public class VaporettoDellArteFragment extends AbstractContainerFragment implements FirstLevel {

	private ImageView indicator;

	@Override
	protected void configureContainer() {

		final View v = View.inflate(getActivity(), R.layout.component_vaporetto_dell_arte, root);

		final ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		// The adapter receives this fragment along with the application context.
		pager.setAdapter(new VaporettoDellArteAdapter(getActivity().getApplicationContext(), this));

		this.indicator = (ImageView) v.findViewById(R.id.indicator);
		// Page 0 only hides the indicator, so no POI broadcast is sent at setup.
		this.updateIndicator(0);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				updateIndicator(position);
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
				// DO NOTHING
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
				// DO NOTHING
			}

		});

		// Tells the map to reset when this section is set up.
		final Intent intent = new Intent("kMapResetMapNotification");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}

	@Override
	protected void configureNavBar() {
		this.sectionTitle = (TextView) this.navBar.findViewById(R.id.title);
		
		
		final String[] arte_main_menu = getResources().getStringArray(R.array.arte_main_menu);
		// The title is the second entry of arte_main_menu.
		setSectionTitle(arte_main_menu[1]);

		final int colorId = getResources().getColor(R.color.vaporetto);
		setLineColor(colorId);

	}
	
	/**
	 * Page p greater than 0 maps to POI p-1, so the vaporetto list must hold at least p items.
	 */
	private void updateIndicator(final int position) {
		if (position > 0) {
			this.indicator.setVisibility(View.VISIBLE);
			final float density = getResources().getDisplayMetrics().density;
			// Example: with density 2 and position 3, this gives 26*2*2 + 0.75 = 104.75 px.
			// Position 1 gives 0.25 px.
			final float newX = (float) (26.0f * density * (position - 1) + position * 1.0 / 4);
			this.indicator.setTranslationX(newX);

			final ArrayList<AbstractPoi> pois = new ArrayList<AbstractPoi>();

			final DataFacade df = DataFacade.getInstance();
			final ArrayList<PoiItemJB> items = df.getVaporettoList();

			// Each vaporetto item is resolved to its POI by its id as a string. The POIs keep the
			// list order, and whatever getPoiFromID returns is added as is.
			for (final PoiItemJB poi : items) {
				final AbstractPoi p = df.getPoiFromID(String.valueOf(poi.poiId));
				pois.add(p);
			}

			// Sends all vaporetto POIs along with the one for this page.
			final Intent intent = new Intent("kMapPoisNotification");
			intent.putExtra("pois", pois);
			// Page 1 sends the first POI, page 2 the second, and so on.
			intent.putExtra("poi", pois.get(position - 1));
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		} else {
			this.indicator.setVisibility(View.GONE);
		}
	}
}
