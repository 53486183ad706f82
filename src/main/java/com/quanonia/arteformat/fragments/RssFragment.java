/*
 * Lists the items of one RSS feed and opens RssDetailFragment for a tapped item. The feed URL is
 * formatted with the facade's language and then looked up in the facade's rssCache. On a hit the
 * cached list is shown at once. On a miss a blocking progress dialog appears, and
 * DataFacade.parseXml is asked for the feed; its callback fills the list and stores it in the
 * cache under that URL. The title and 0x-prefixed colour come from the arguments and are passed on
 * to the detail screen.
 */
package com.quanonia.arteformat.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.RssAdapter;
import com.quanonia.arteformat.beans.rss.News;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.RssCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RssFragment extends AbstractListFragment {

    public static final String RSS_URL = "RSS_URL";
    public static final String RSS_TITLE = "RSS_TITLE";
    public static final String RSS_NEWS = "RSS_NEWS";

    private String url;
    private String title;
    private String color;
    /**
     * After a parse or a cache hit, this is the same list object that the cache holds, so
     * refilling it also changes the cached entry.
     */
    private ArrayList<News> rssNews;
    private ProgressDialog mDialog;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads rssNews at click time, so it matches whatever list was last given to the
            // adapter.
            News n = rssNews.get(position);
            Fragment f = new RssDetailFragment();
            Bundle b = new Bundle();
            b.putSerializable(RssDetailFragment.CURRENT_NEWS, n);
            b.putSerializable(RssDetailFragment.SECTION_TITLE, title);
            b.putString("color", color);
            f.setArguments(b);
            openNextFragment(f);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // RSS_URL is a format pattern filled with the facade's language. This formatted string
            // is also the cache key.
            url = String.format(b.getString(RSS_URL), DataFacade.getInstance().language);
            title = b.getString(RSS_TITLE);
            color = b.getString("color");
        }

        HashMap<String, ArrayList<News>> newsCache = DataFacade.getInstance().rssCache;

        if ((url != null) && (newsCache != null)) {
            // Same key that the parse callback stores under, so a second visit to the same feed
            // skips parsing.
            ArrayList<News> cachedNews = newsCache.get(url);
            if (cachedNews != null) {
                rssNews = cachedNews;
            }
        }
    }

    @Override
    protected void configureList() {

        final DataFacade df = DataFacade.getInstance();
        final RssAdapter adapter = new RssAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClickListener);

        // Condizione di singleton. Passare per parseXML solo al primo accesso.
        if (rssNews != null) {
            adapter.updateList(rssNews);
        } else {
            rssNews = new ArrayList<News>();
            String theUrl;
            try {
                // Second formatting pass with the lang resource. A URL with no specifier left
                // comes back unchanged, and a formatting error keeps url as it is.
                theUrl = String.format(url, getString(R.string.lang));
            } catch (Exception e) {
                theUrl = url;
            }
            // The dialog cannot be cancelled, so it stays up until the parse callback dismisses
            // it, or the view goes.
            mDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_DARK);
            mDialog.setMessage(getString(R.string.wait));
            mDialog.setCancelable(false);
            mDialog.show();

            df.parseXml(theUrl, new RssCallback() {
                @Override
                public void onParseCompleted(List<News> news) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Refills the existing list in place, so the adapter, the click listener and
                    // the cache entry stored next all share one list.
                    rssNews.clear();
                    rssNews.addAll(news);
                    adapter.updateList(rssNews);
                    df.rssCache.put(url, rssNews);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing here means the dialog is not left showing when the view is destroyed before
        // parsing finishes.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroyView();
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
        // color must come from the arguments. For example, 0xFF3366 becomes #FF3366.
        setLineColor(Color.parseColor(color.replace("0x", "#")));
    }

}
