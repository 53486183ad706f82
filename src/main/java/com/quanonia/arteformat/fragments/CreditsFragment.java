/*
 * Shows the localized credits HTML page in a web view. The section navbar takes its title from the
 * info menu entry for credits and its line color from the inherited colorId.
 */
package com.quanonia.arteformat.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.enums.InfoMainMenuType;
import com.quanonia.arteformat.utils.FirstLevel;

public class CreditsFragment extends AbstractWebViewFragment implements FirstLevel {
	
	/**
	 * The enum's ordinal indexes the info_main_menu string array, so the enum order must match the
	 * array order.
	 */
	private final InfoMainMenuType menuType = InfoMainMenuType.Credits;
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar() {
		sectionTitle = ((TextView)navBar.findViewById(R.id.title));
		setSectionTitle(getResources().getStringArray(R.array.info_main_menu)[menuType.ordinal()].toUpperCase());
		// Here colorId is passed to getColor, so it is treated as a color resource id.
		setLineColor(getResources().getColor(colorId));
	}
	
	@Override
	protected String getLocalURL() {
		// There is one credits page per language folder, chosen by the lang string resource.
		return "file:///android_asset/HTML/Credits/" + getString(R.string.lang) + "/credits.html";
	}
}
