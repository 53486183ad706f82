/*
 * Defines the tabs of a tab bar. Each tab has a label string, a normal and a selected icon, and
 * the class name of the fragment shown for it. Declaration order is the order values() returns, so
 * it decides any tab ordering built from values().
 */
package com.quanonia.arteformat.enums;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.fragments.ArteMainFragment;
import com.quanonia.arteformat.fragments.InCittaMainFragment;
import com.quanonia.arteformat.fragments.InfoMainFragment;
import com.quanonia.arteformat.fragments.MappaMainFragment;
import com.quanonia.arteformat.fragments.PreferitiMainFragment;

public enum TabType {

	/**
	 * A new constant must supply all four values. The class name comes from getName(), so it is
	 * the package-qualified binary name.
	 */
	ARTE(R.string.tabbar_arte_label, R.drawable.tabbar_arte, R.drawable.tabbar_arte_selected, ArteMainFragment.class.getName()), 
	IN_CITTA(R.string.tabbar_incitta_label, R.drawable.tabbar_in_viaggio, R.drawable.tabbar_in_viaggio_selected, InCittaMainFragment.class.getName()), 
	PREFERITI(R.string.tabbar_preferiti_label, R.drawable.tabbar_preferiti, R.drawable.tabbar_preferiti_selected, PreferitiMainFragment.class.getName()),
	MAPPA(R.string.tabbar_mappa_label, R.drawable.tabbar_mappa, R.drawable.tabbar_mappa_selected, MappaMainFragment.class.getName()), 
	INFO(R.string.tabbar_info_label, R.drawable.tabbar_info, R.drawable.tabbar_info_selected, InfoMainFragment.class.getName());

	private int titleResId;
	private int iconResId;
	private int iconPressedResId;
	private String className;

	TabType(int titleResId, int iconResId, int iconPressedResId,
			String className) {

		this.titleResId = titleResId;
		this.iconResId = iconResId;
		this.iconPressedResId = iconPressedResId;
		this.className = className;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getIconPressedResId() {
		return iconPressedResId;
	}

	public String getClassName() {
		return className;
	}

}
