/*
 * Loads one of three bundled local HTML pages into a web view, picked by a keyword found in the
 * inherited url. It also shows a section navbar with a fixed menu title and a turquoise line.
 */
package com.quanonia.arteformat.fragments;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanonia.arteformat.R;

public class CommandWebViewFragment extends ParametricWebViewFragment {
	
	@Override
	protected void configureContainer() {
		// The web view is taken from the layout that was just inflated into root. The url check
		// below depends on this having run first.
		View v = View.inflate(getActivity().getApplicationContext(), R.layout.component_webview, root);
		webView = (WebView)v.findViewById(R.id.webview);
		
		if (null != url) {
			// The lang string resource picks the language subfolder. If url contains none of the
			// three keywords, no page name is appended and the folder path itself is loaded.
			String theUrl = "file:///android_asset/HTML/Venice/" + getString(R.string.lang) + "/";

			// Keywords are tested in order and the first match wins, so a url containing both
			// openAdult and openJunior loads the adult page.
			if (url.contains("openAdult")) {
				theUrl += "venice_adult.html";
			} else if (url.contains("openJunior")) {
				theUrl += "venice_junior.html";
			} else if (url.contains("openSanmarco")) {
				theUrl += "venice_sanmarco.html";
			}
			Log.d(getClass().getName(), "opening url: " + theUrl);
			webView.loadUrl(theUrl);
		}
	}
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar() {
		sectionTitle = ((TextView)navBar.findViewById(R.id.title));
		// The title is the third entry (index 2) of the main menu array.
		setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[2]);
		// getColor returns the resolved ARGB value, and that value is what setLineColor receives.
		int colorId = getResources().getColor(R.color.turquoise);  
		setLineColor(colorId);
	}
}
