/*
 * Shows a bundled HTML page from the app assets for an info entry, with the section title and
 * coloured line taken from the arguments. getLocalURL builds the asset path from the "htmlFile"
 * argument and the language string resource. The web view client hands tel: links to the phone
 * dialer instead of loading them.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.utils.FirstLevel;

/**
 * Extends AbstractWebViewFragment
 */
public class InfoDetailFragment extends AbstractWebViewFragment implements FirstLevel {

    private String htmlFile;

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        // Set title
        this.sectionTitle = (TextView)this.navBar.findViewById(R.id.title);

        Bundle b = getArguments();
        this.setSectionTitle(b.getString("title"));
        // Same "0x" to "#" rewrite as the list fragment, so "0xFF336699" parses to the ARGB int
        // used for the line.
        colorId = Color.parseColor(b.getString("color").replace("0x", "#"));

        this.setLineColor(this.colorId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every non-tel URL itself.
                boolean result = false;
                if (url.startsWith("tel:")){

                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);

                    result = true;

                }
                return result;
            }
        });

        return v;
    }

    @Override
    protected String getLocalURL() {
        Bundle b = getArguments();
        this.htmlFile = b.getString("htmlFile");
        return "file:///android_asset/HTML/"+this.getString(R.string.lang)+"/"+this.htmlFile;
    }
}
