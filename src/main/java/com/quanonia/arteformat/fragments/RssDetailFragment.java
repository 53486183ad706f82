/*
 * Renders the description of one RSS news item as HTML in a web view, with the facade's RSS CSS
 * placed in the head. The item, section title and colour arrive in the arguments that the list
 * screen sets. Any link tapped in the page goes to Tools.openWebsite instead of loading in the web
 * view.
 */
package com.quanonia.arteformat.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.rss.News;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.Tools;

public class RssDetailFragment extends AbstractWebViewFragment {

    public static final String CURRENT_NEWS = "CURRENT_NEWS";
    public static final String SECTION_TITLE = "SECTION_TITLE";

    private News n;
    private String title;
    private String color;
    private DataFacade df;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, n, title and color all stay null.
        Bundle b = getArguments();
        if (b != null) {
            n = (News) b.get(CURRENT_NEWS);
            title = b.getString(SECTION_TITLE);
            // configureNavBar requires this 0x-prefixed colour string to be non-null.
            color = b.getString("color");
        }
        df = DataFacade.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Tools.openWebsite(getActivity(), url);
                // Returning true stops the web view from navigating to the URL itself.
                return true;
            }
        });

        return v;
    }

    @Override
    protected String getDataString() {
        String html = "<html><head>%s</head><body>%s</body></html>";
        // The CSS fills the first %s and the description the second. Without a news item, the
        // string about:blank is returned in place of a page.
        return (n != null) ? String.format(html, df.getRssCss(), n.getDescription()) : "about:blank";
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.DATA;
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(),
                R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        sectionTitle = (TextView) navBar.findViewById(R.id.title);
        setSectionTitle(title);
        // For example, 0x336699 becomes #336699 before parsing.
        setLineColor(Color.parseColor(color.replace("0x", "#")));
    }

}
