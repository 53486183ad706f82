/*
 * Shows a local HTML asset page in a web view as a first-level section. Its navbar title is the
 * info_main_menu entry at the ordinal of InfoMainMenuType.QuandoPartire, upper-cased.
 */
package com.quanonia.arteformat.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.enums.InfoMainMenuType;
import com.quanonia.arteformat.utils.FirstLevel;

public class QuandoPartireFragment extends AbstractWebViewFragment implements FirstLevel {

    private final InfoMainMenuType menuType = InfoMainMenuType.QuandoPartire;

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(),
                R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        sectionTitle = (TextView) navBar.findViewById(R.id.title);
        // The ordinal is used as the array index, so the order of info_main_menu must follow the
        // enum order.
        setSectionTitle(getResources().getStringArray(R.array.info_main_menu)[menuType.ordinal()]
                .toUpperCase());
        // colorId is an inherited field, used here as a colour resource id.
        setLineColor(getResources().getColor(colorId));
    }

    @Override
    protected String getLocalURL() {
        // The lang string resource picks the language folder, so each locale needs its own copy of
        // the page.
        return "file:///android_asset/HTML/QuandoPartire/" + getString(R.string.lang)
                + "/quando_partire.html";
    }
}
