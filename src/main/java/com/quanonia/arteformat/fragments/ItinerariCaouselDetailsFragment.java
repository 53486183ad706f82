/*
 * Container page for one itinerary: onCreate reads color, title and list index from the arguments,
 * and configureContainer fetches the itinerary from the data facade's list at that index and shows
 * a ViewPager of cover, intro and one page per stop. The nav bar shows the section title, line
 * color and the itinerary's number counted from 1. putPoisOnMap gathers the places for the current
 * page, either from all stops or from one. On tablets it broadcasts them at setup and on each page
 * change; on phones the map icon opens a map page with them. configureContainer needs index from
 * onCreate, and putPoisOnMap needs viewPager and itinerario from configureContainer.
 */
package com.quanonia.arteformat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.data.DataFacade;

import java.util.ArrayList;

public class ItinerariCaouselDetailsFragment extends AbstractContainerFragment {


    private ItinerariCarouselAdapter mAdapter;

    private int colorResId;
    private String sectionLabel;

    private ItinerarioJB itinerario;

    private DataFacade df;

    /**
     * Position in the data facade's itinerary list, used both to fetch the itinerary and, plus
     * one, as the nav bar number.
     */
    private int index = 0;

    /**
     * Host activity set in onAttach and passed to each page's constructor.
     */
    private FragmentActivity myContext;
    
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get extras from the bundle object
        Bundle b = getArguments();

        this.colorResId = b.getInt("color");
        this.sectionLabel = b.getString("title");
        this.index = b.getInt("index");

    }



    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity.
        this.myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }



    @Override
    protected void configureContainer() {
        //Data facade instance
        df = DataFacade.getInstance();
        // The itinerary is looked up by index, so the data facade's list must be in the same order
        // as the list screen that supplied the index.
        itinerario = df.getItinerariList().get(index);

        View v = View.inflate(getActivity(), R.layout.component_itinerario_detail, root);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        
        
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// On tablets the map follows every page change.
				if(TDApplication.isTablet()) {
	            	putPoisOnMap();
	            }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});

        // The child fragment manager owns the pages because they live inside this fragment; the
        // state pager adapter can destroy off-screen pages and rebuild them through their empty
        // constructors and saved arguments.
        mAdapter = new ItinerariCarouselAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);

        // On tablets the map is filled once at setup, since onPageSelected does not fire for the
        // first page.
        if(TDApplication.isTablet()) {
        	putPoisOnMap();
        }
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {

        sectionTitle = (TextView) navBar.findViewById(R.id.title);
        setSectionTitle(sectionLabel);
        setLineColor(colorResId);
        
        TextView itinerario_num = (TextView) navBar.findViewById(R.id.itinerario_num);
        itinerario_num.setVisibility(View.VISIBLE);
        itinerario_num.setText(String.valueOf(index + 1));
        // The badge background must be a GradientDrawable for this cast, and it is tinted with the
        // app color.
        GradientDrawable drawable = (GradientDrawable) itinerario_num.getBackground();
        drawable.setColor(getResources().getColor(R.color.app_color));

        final View mapViewIcon = navBar.findViewById(R.id.mapIcon);
        // The map icon is hidden on tablets, where the broadcasts keep the map up to date.
        mapViewIcon.setVisibility(TDApplication.isTablet() ? View.GONE : View.VISIBLE);
        mapViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                putPoisOnMap();
            }
        });
    }

    private void putPoisOnMap() {

        MappaMainFragment f = new MappaMainFragment();
        f.arVisible = false;
        Bundle b = new Bundle();
        b.putBoolean("SHOW_NAVBAR_KEY", true);
        final ArrayList<PoiJB> pois = new ArrayList<PoiJB>();
        // cover and intro pages show the pois of all stops
        if(viewPager.getCurrentItem() <= 1) {
        	 for (ItinerarioJB.TappeItinerario tappe : itinerario.tappeItinerario) {
                 for (String tappa : tappe.tappaPoiIDS) {
                     PoiJB poi = (PoiJB)df.getPoiFromID(tappa);
                     pois.add(poi);
                 }
             }
        } else {
	       // Page 2 is stop 0, so page 3 lists the places of tappeItinerario[1].
	       for (String tappa : itinerario.tappeItinerario[viewPager.getCurrentItem() - 2].tappaPoiIDS) {
	           PoiJB poi = (PoiJB)df.getPoiFromID(tappa);
	            pois.add(poi);
	       	}
        }
       
        // Tablets receive the list by local broadcast; phones open a map page with AR off, the nav
        // bar shown and the list under "CURR_POIS_KEY".
        if(TDApplication.isTablet()) {
            Intent intent = new Intent("kMapPoisNotification");
            intent.putExtra("pois", pois);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            b.putSerializable("CURR_POIS_KEY", pois);
            f.setArguments(b);
            openNextFragment(f);
        }
    }

    private class ItinerariCarouselAdapter extends
            FragmentStatePagerAdapter {
        public ItinerariCarouselAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Page 0 is the cover, page 1 the intro, and every later page a stop.
            if (position == 0) {
                return new ItinearioCarouselFragmentCover(myContext, position, itinerario);
            } else if (position == 1) {
                return new ItinearioCarouselFragmentIntro(myContext, position, itinerario);
            } else {
                return new ItinearioCarouselFragmenStops(myContext, position, itinerario);
            }

        }

        @Override
        public int getCount() {
            // With 3 stops there are 5 pages, stops sitting at pages 2 to 4; with no itinerary the
            // pager is empty.
            return itinerario == null ? 0 : (itinerario.tappeItinerario.length + 2);
        }
    }

}
