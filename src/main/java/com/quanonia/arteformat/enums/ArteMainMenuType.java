/*
 * Lists the entries of a menu, each pairing an icon drawable with the class name of the fragment
 * it opens. The name is taken from the fragment class itself, so renaming a fragment keeps the
 * entry in step at compile time. Declaration order is the order values() and ordinal() report, so
 * reordering constants changes anything that iterates or indexes by them.
 */
package com.quanonia.arteformat.enums;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.fragments.ArtistiFragment;
import com.quanonia.arteformat.fragments.CartolineFragment;
import com.quanonia.arteformat.fragments.DaVedereFragment;
import com.quanonia.arteformat.fragments.EventiMostreFragment;
import com.quanonia.arteformat.fragments.ItinerariFragment;
import com.quanonia.arteformat.fragments.NotiziarioFragment;
import com.quanonia.arteformat.fragments.OrariListViewFirsLevelFragment;
import com.quanonia.arteformat.fragments.TimelineFragment;
import com.quanonia.arteformat.fragments.VeniceCardFragment;

public enum ArteMainMenuType {
	
	/**
	 * getName() gives the package-qualified binary name, for example
	 * com.quanonia.arteformat.fragments.EventiMostreFragment.
	 */
	EVENTI_E_MOSTRE(R.drawable.ico_eventi_e_mostre, EventiMostreFragment.class.getName()),
	NOTIZIARIO(R.drawable.ico_notiziario, NotiziarioFragment.class.getName()),
	VENICE_CARD(R.drawable.ico_veneziaunica, VeniceCardFragment.class.getName()),
	ORARIO_BATTELLI(R.drawable.ico_orari_battelli, OrariListViewFirsLevelFragment.class.getName()),
	DA_VEDERE(R.drawable.ico_da_vedere, DaVedereFragment.class.getName()),
	ITINERARI(R.drawable.ico_itinerari, ItinerariFragment.class.getName()),
	ARTISTI(R.drawable.ico_artisti, ArtistiFragment.class.getName()),
	TIMELINE(R.drawable.timeline, TimelineFragment.class.getName()),
	CARTOLINE(R.drawable.cartoline, CartolineFragment.class.getName());
	
	private int iconResID;
	private String fragmentClassName;
	
	private ArteMainMenuType(int iconResID, String className) {
		this.fragmentClassName = className;
		this.iconResID = iconResID;
	}
	
	public int getIconResID() {
		return iconResID;
	}

	public String getFragmentClassName() {
		return fragmentClassName;
	}
}
