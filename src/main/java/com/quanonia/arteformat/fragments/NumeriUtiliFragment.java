/*
 * Loads a language-specific HTML page from the app assets into the web view and titles the nav bar
 * with the info menu entry for the NumeriUtili menu type.
 */
package com.quanonia.arteformat.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.enums.InfoMainMenuType;
import com.quanonia.arteformat.utils.FirstLevel;

public class NumeriUtiliFragment extends AbstractWebViewFragment implements 
		FirstLevel
{
	private final InfoMainMenuType menuType = InfoMainMenuType.NumeriUtili;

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
		// The title is the R.array.info_main_menu entry at the enum ordinal, so the array order
		// must match the declaration order of InfoMainMenuType.
		setSectionTitle(getResources().getStringArray(R.array.info_main_menu)[menuType.ordinal()].toUpperCase());
		setLineColor(colorId);
	}
	
	@Override
	protected String getLocalURL()
	{
		return "file:///android_asset/HTML/NumeriUtili/"+getString(R.string.lang)+"/numeri_utili.html";
	}
}
