/*
 * Shows the local Venice card HTML page for the current language in a web view. JavaScript is
 * enabled and a WebAppInterface is exposed under the name "Android". When the page calls
 * openFragment with a type code, a ParametricWebViewFragment opens on the matching sub-page. Setup
 * also broadcasts to the map to show the event POI type.
 */
package com.quanonia.arteformat.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.utils.FirstLevel;

public class VeniceCardFragment extends AbstractWebViewFragment implements FirstLevel {

    /**
     * The page reaches the interface through this name, as Android.openFragment(n).
     */
    private final String JS_INTERFACE_NAME = "Android";
    
    /**
     * Type codes passed in from JavaScript to openFragment.
     */
    private static final int ADULT = 1;
    private static final int JUNIOR = 2;
    private static final int SAN_MARCO = 3;

    @Override
    protected void configureContainer() {
        // The super call runs first, before the lines below use this.webView.
        super.configureContainer();

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new WebAppInterface(getActivity().getApplicationContext()), JS_INTERFACE_NAME);

        final Intent intent = new Intent("kMapViaggioNotification");
        // Asks the map to show the event POI type.
        intent.putExtra("MAP_INTENT_EXTRA_TYPE", PoiType.kPoiTypeEventi.getStringValue());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        this.sectionTitle = (TextView) this.navBar.findViewById(R.id.title);

        final String[] arte_main_menu = this.getResources().getStringArray(R.array.arte_main_menu);
        // The title is the third entry of arte_main_menu.
        setSectionTitle(arte_main_menu[2]);

        final int colorId = getResources().getColor(R.color.red);
        setLineColor(colorId);
    }

    @Override
    protected String getLocalURL() {
        return "file:///android_asset/HTML/Venice/" + getString(R.string.lang) + "/venice.html";
    }

    /**
     * Crea un oggetto di tipo WebAppInterface per l'uso del metoto
     * openFragment all'interno del JS
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Apre fragment di tipo parametric web view (url passato in argomento)
         * @param fragmentType tipo di contenuto (1 = Adult, 2 = Junior, 3 = San Marco)
         */
        @JavascriptInterface
        public void openFragment(int fragmentType) {
            // Starts from the same language folder as getLocalURL, and the switch appends the page
            // name.
            String url = "file:///android_asset/HTML/Venice/" + getString(R.string.lang) + "/";

            // Any other code appends nothing, so the new fragment gets the language folder URL.
            switch (fragmentType) {
                case ADULT:
                    url += "venice_adult.html";
                    break;
                case JUNIOR:
                    url += "venice_junior.html";
                    break;
                case SAN_MARCO:
                    url += "venice_sanmarco.html";
                    break;
            }

            // The URL is passed to the new fragment under "URL_KEY".
            final ParametricWebViewFragment fragment = new ParametricWebViewFragment();

            final Bundle b = new Bundle();
            b.putString("URL_KEY", url);
            fragment.setArguments(b);

            openNextFragment(fragment);
        }
    }
}
