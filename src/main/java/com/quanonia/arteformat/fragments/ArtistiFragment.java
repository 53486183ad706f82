/*
 * Lists the artists from the data facade in sorted order and opens a DetailFragment for the tapped
 * artist. configureNavBar, which the container parent calls before configureContainer, parses the
 * section colour from the "color" argument into this class's own colorId, so the click handler
 * normally passes that colour on.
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
import com.quanonia.arteformat.adapters.ArtistiAdapter;
import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FirstLevel;

import java.util.Collections;
import java.util.List;

/**
 * This is the artists list
 */

public class ArtistiFragment extends AbstractListFragment implements FirstLevel {

    /**
     * This is separate from the local title in configureNavBar; it is filled only lazily in the
     * click handler.
     */
    private String title;
    private List<ArtistaJB> artisti;

    private int colorId = 0;


    @Override
    protected void configureList() {

        // resume all the list
        DataFacade df = DataFacade.getInstance();

        artisti = df.getArtistiList();
        if (artisti != null) {

            // The list is sorted in place before the adapter is set, so a click position indexes
            // the same order the rows show.
            Collections.sort(artisti);

            // Initiate custom adapter
            list.setAdapter(new ArtistiAdapter(artisti));

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    DetailFragment f = new DetailFragment();

                    Bundle b = new Bundle();

                    // Falls back to entry 6 of arte_main_menu, since nothing else assigns this
                    // field.
                    if (title == null) title = getResources().getStringArray(R.array.arte_main_menu)[6];
                    b.putString("SECTION_TITLE_KEY", title);

                    // Normally already set by configureNavBar to a parsed color. The app color is
                    // used only while it is still 0.
                    if (colorId == 0) colorId = getResources().getColor(R.color.app_color);
                    b.putInt("COLOR_RESID_KEY", colorId);

                    b.putSerializable("POI_KEY", artisti.get(position));

                    f.setArguments(b);
                    openNextFragment(f);
                }

            });
        }

        //reset the map icon
        Intent intent = new Intent("kMapResetMapNotification");
        // Sent even when no artist list is available.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        // With a non-null container, View.inflate returns the container itself, so navBar and the
        // parent's bottomLine lookup search the sections layout; the line is coloured later by
        // configureNavBar.
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {

        //sectionTitle is obtained
        sectionTitle = (TextView) navBar.findViewById(R.id.title);

        //set title according to option position
        Bundle b = getArguments();

        String title = b.getString("title");
        // Requires arguments holding "title" and "color", as ArteMainFragment supplies; e.g.
        // "0x336699" becomes "#336699" and then its ARGB int.
        colorId = Color.parseColor(b.getString("color").replace("0x", "#"));

        //set text and line color according to passed title
        setSectionTitle(title);
        setLineColor(colorId);
    }
}
