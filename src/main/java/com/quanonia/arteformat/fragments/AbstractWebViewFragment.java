package com.quanonia.arteformat.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * This class is meant for create a template for any screen in the application which contains a web view
 */
public abstract class AbstractWebViewFragment extends AbstractContainerFragment {

    /**
     * Matched with contains, not as a prefix. Any URL with "app:" anywhere routes to
     * CommandWebViewFragment.
     */
    public static final String kWebViewAppCommand = "app:";
    /**
     * Holds an R.color resource id, not a resolved color value.
     */
    protected int colorId = R.color.app_color;
    protected WebView webView;

    protected enum ContentType {
        DATA, URL,
    }


    /**
     * Children must specify which local resource we want to load
     */
    protected String getLocalURL() {
        return null;
    }


    /**
     * Children must specify which data string we want to load
     */
    protected String getDataString() {
        return null;
    }


    /**
     * Children must specify which type of content is going to be loaded into webview
     */
    protected ContentType getContentType() {
        return ContentType.URL;
    }


    @Override
    protected void configureNavBar() {
        //not needed for this kind of fragment
    }


    @Override
    protected void configureContainer() {
        Tracker t = TDApplication.getInstance().getTracker(TDApplication.TrackerName.APP_TRACKER);
        // GOOGLE ANALYTICS: screen name
        t.setScreenName(getClass().getCanonicalName());
        // GOOGLE ANALYTICS: send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        View v = View.inflate(getActivity().getApplicationContext(), R.layout.component_webview, root);

        webView = (WebView) v.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating itself. Every followed link
                // opens a new fragment instead; the first load from loadUrl is not routed here.
                openUrl(url);
                return true;
            }
        });

        switch (getContentType()){
            case DATA:
                // getDataString returns null unless overridden, so DATA subclasses must supply it.
                webView.loadDataWithBaseURL("http://nothing.to.show", getDataString(), "text/html", "UTF-8", null);
                break;

            // URL and any other type load getLocalURL, which is also null unless overridden.
            default:
                webView.loadUrl(getLocalURL());
                break;
        }

    }


    /**
     * Helper method to open url
     */
    protected void openUrl(String url) {

        // url must be non-null. Both branches pass it under "URL_KEY". Only a url in the app's
        // own scheme is a command.
        if (url.startsWith(kWebViewAppCommand)) {

            CommandWebViewFragment f = new CommandWebViewFragment();
            Bundle b = new Bundle();
            b.putString("URL_KEY", url);
            f.setArguments(b);

            openNextFragment(f);

        } else {

            ParametricWebViewFragment f = new ParametricWebViewFragment();
            Bundle b = new Bundle();
            b.putString("URL_KEY", url);
            f.setArguments(b);

            openNextFragment(f);

        }
    }

}
