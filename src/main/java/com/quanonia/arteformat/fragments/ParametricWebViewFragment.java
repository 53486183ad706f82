/*
 * Shows a web page whose URL comes from the saved state or, failing that, the arguments, and saves
 * the URL again so it survives recreation. The navbar is titled with the third entry of
 * arte_main_menu and has a turquoise divider.
 */
package com.quanonia.arteformat.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanonia.arteformat.R;

public class ParametricWebViewFragment extends AbstractContainerFragment {

	public static final String URL_KEY = "URL_KEY";

	protected String url;

	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments. If neither holds a URL, the web view is left
		// without a page.
		if (savedInstanceState!=null)
			url = savedInstanceState.getString(URL_KEY);
		else {
			final Bundle b = getArguments();
			if (b != null)
				url = b.getString(URL_KEY);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(URL_KEY, url);
	}

	@Override
	protected void configureContainer() {
		// Inflated with the application context rather than the activity.
		final View v = View.inflate(getActivity().getApplicationContext(), R.layout.component_webview, root);
        webView = (WebView) v.findViewById(R.id.webview);
		if (url!=null)
			webView.loadUrl(url);
	}

	@Override
	protected View inflateLayoutIntoNavbar(final ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}

	@Override
	protected void configureNavBar() {
		// titolo sezione
		sectionTitle = (TextView) navBar.findViewById(R.id.title);
		setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[2]);

		// divisore
		final int colorId = getResources().getColor(R.color.turquoise);
		setLineColor(colorId);
	}
	
}
