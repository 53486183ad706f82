/*
 * Lists menu entries, each mapped to the class name of the fragment it opens. ScaricaFoto is the
 * exception: it holds a plain action key rather than a class name, so that value cannot be loaded
 * as a class.
 */
package com.quanonia.arteformat.enums;

import com.quanonia.arteformat.fragments.CalendarioEventiFragment;
import com.quanonia.arteformat.fragments.ComeArrivareFragment;
import com.quanonia.arteformat.fragments.ComeMuoversiFragment;
import com.quanonia.arteformat.fragments.CreditsFragment;
import com.quanonia.arteformat.fragments.NumeriUtiliFragment;
import com.quanonia.arteformat.fragments.QuandoPartireFragment;
import com.quanonia.arteformat.fragments.SearchFragment;

public enum InfoMainMenuType {
	
	Cerca(0, SearchFragment.class.getName()),
	QuandoPartire(0, QuandoPartireFragment.class.getName()),
	ComeArrivare(0, ComeArrivareFragment.class.getName()),
	ComeMuoversi(0, ComeMuoversiFragment.class.getName()),
	CalendarioEventi(0, CalendarioEventiFragment.class.getName()),
	NumeriUtili(0, NumeriUtiliFragment.class.getName()),
	Credits(0, CreditsFragment.class.getName()),
	/**
	 * getFragmentClassName returns this key unchanged, not a class name.
	 */
	ScaricaFoto(0, "SCARICA_FOTO_ACTION");
	
	private String className;
	
	private InfoMainMenuType(int iconResID, String className) {
		this.className = className;
	}
	
	public String getFragmentClassName(){
		return className;
	}

}
