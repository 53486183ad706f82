/*
 * Shows a local HTML asset page in a web view as a first-level section. The title is the fourth
 * entry of arte_main_menu, and the line uses the vaporetto colour. Building the navbar also
 * broadcasts the events POI type to the map.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.utils.FirstLevel;

public class RollingVeniceFragment extends AbstractWebViewFragment implements FirstLevel {
    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(),
                R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        sectionTitle = (TextView) navBar.findViewById(R.id.title);
        // The index 3 is fixed, so reordering arte_main_menu changes this title.
        setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[3]);
        // This local holds a resolved colour value, not a resource id.
        int colorId = getResources().getColor(R.color.vaporetto);
        setLineColor(colorId);
        // Configuring the navbar also asks the map for the events POI type, every time this
        // section's navbar is built.
        Intent intent = new Intent("kMapViaggioNotification");
        intent.putExtra("MAP_INTENT_EXTRA_TYPE", PoiType.kPoiTypeEventi.getStringValue());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    protected String getLocalURL() {
        // The lang string resource picks the folder, so each locale needs its own rolling.html
        // under HTML/Venice.
        return "file:///android_asset/HTML/Venice/" + getString(R.string.lang) + "/rolling.html";
    }
}
