/*
 * Shows a bundled HTML page from the app's assets in the parent's web view, under a sections
 * navbar whose title comes from the info menu strings.
 */
package com.quanonia.arteformat.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.enums.InfoMainMenuType;
import com.quanonia.arteformat.utils.FirstLevel;

/**
 * This is the Calendario Eventi Section
 */
public class CalendarioEventiFragment extends AbstractWebViewFragment implements FirstLevel {

    /**
     * Its ordinal picks the navbar title out of the info_main_menu string array.
     */
    private final InfoMainMenuType menuType = InfoMainMenuType.CalendarioEventi;


    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }


    @Override
    protected void configureNavBar() {

        //sectionTitle is obtained
        sectionTitle = (TextView) navBar.findViewById(R.id.title);

        //configure text and line color
        setSectionTitle(getResources().getStringArray(R.array.info_main_menu)[menuType.ordinal()].toUpperCase());
        // colorId is AbstractWebViewFragment's R.color.app_color field, resolved to its colour.
        setLineColor(getResources().getColor(colorId));
    }


    @Override
    protected String getLocalURL() {

        // Loaded by the parent's URL branch. The folder follows R.string.lang, e.g. "en" gives
        // .../CalendarioEventi/en/calendario_eventi.html.
        return "file:///android_asset/HTML/CalendarioEventi/" + getString(R.string.lang) + "/calendario_eventi.html";
    }
}
