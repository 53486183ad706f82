/*
 * Shows the entries of the shared RSS menu array as a list. Tapping a row reads that entry's JSON
 * record and either opens an RSS fragment with its URL, localized title and color, or, when its
 * userInfo action is "openFacebook", starts a view intent for its URL. The nav bar title and line
 * color come from the fragment's "title" and "color" arguments. configureList stores the
 * application context that openFacebook later uses to start the intent, so a click can only work
 * after configureList has run.
 */
package com.quanonia.arteformat.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.ArteMainAdapter;
import com.quanonia.arteformat.beans.rss.FontiRss;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FirstLevel;
import com.quanonia.arteformat.utils.Tools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotiziarioFragment extends AbstractListFragment implements 
	FirstLevel
{
	private static final String TAG = NotiziarioFragment.class.getSimpleName();
	
	private Context ctx;
	private List<FontiRss> items;

	/**
	 * Configura la lista e gli eventi relativi
	 */
	@Override
	protected void configureList()
	{
		ctx = getActivity().getApplicationContext();
		DataFacade df = DataFacade.getInstance();
		// The same JSONArray backs both the adapter and the click handler, so a click position
		// indexes the entry drawn in that row.
		final JSONArray fontiRss = df.rssMenu;
		ArteMainAdapter adapter = new ArteMainAdapter(getActivity(), fontiRss, R.layout.component_standard_listview_item, false);
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				try {
					JSONObject item = fontiRss.getJSONObject(position);
					// "nomeKey" holds a key, not text; Tools.getStringFromKey turns it into the
					// title passed to the RSS fragment.
					String title = Tools.getStringFromKey(getActivity(), item.getString("nomeKey"));
					String color = item.getString("color");
					JSONObject userInfo = item.getJSONObject("userInfo");
					String action = userInfo.getString("action");
					String url = userInfo.getString("url");
					// The literal string "null" marks an entry with no special action, and such
					// entries open as RSS feeds; any action other than "openFacebook" makes the
					// tap do nothing.
					if (action.equals("null"))
					{
						openRss(url, title, color);
					}
					else
					{
						if ("openFacebook".equals(action))
						{
							openFacebook(url, null);
						}
					}
				} catch (JSONException e) {
					// A missing key in the entry ends the click with only a log line, and nothing
					// opens.
					Log.e(TAG, "Exception", e);
				}
			}
		});
	}
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer)
	{
		return View.inflate(getActivity().getApplicationContext(),
				R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar()
	{
		sectionTitle = (TextView)navBar.findViewById(R.id.title);
		Bundle b = getArguments();
		// Needs arguments carrying "title" and "color"; without them this method throws.
		setSectionTitle(b.getString("title"));
		// Colors are stored with a "0x" prefix, which Color.parseColor rejects, so "0xFF8800"
		// becomes "#FF8800" before parsing.
		colorId = Color.parseColor(b.getString("color").replace("0x", "#"));
		setLineColor(colorId);
	}
	
	private void openRss(String url, String rssTitle, String color)
	{
		RssFragment f = new RssFragment();
		Bundle b = new Bundle();
		b.putString("RSS_URL", url);
		b.putString("RSS_TITLE", rssTitle);
		b.putString("color", color);
		f.setArguments(b);
		openNextFragment(f);
	}
	
	private void openFacebook(String url, String secondaryUrl)
	{
		Intent intent = null;
		try {
		    // Used only as a check: getPackageInfo throws when no package with that name is
		    // installed, which sends control to the catch branch and the browser.
		    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Log.i(getTag(), "found Facebook App. opening...");
		} catch (Exception e) {
	    	Log.i(getTag(), "cannot find Facebook app installed. Opening browser...");
	    	// without a secondary url the browser opens the main one
	    	intent = new Intent(Intent.ACTION_VIEW,
	    	    Uri.parse(secondaryUrl != null ? secondaryUrl : url));
		}
    	if (intent != null)
    	{
			// ctx is the application context, not an activity, and starting an activity from it
			// needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
    	}
	}
}
