/*
 * Maps tab identifiers to the fully qualified class names of the five main tab fragments, and
 * returns null for any other string.
 */
package com.quanonia.arteformat.utils;

import com.quanonia.arteformat.fragments.ArteMainFragment;
import com.quanonia.arteformat.fragments.InCittaMainFragment;
import com.quanonia.arteformat.fragments.InfoMainFragment;
import com.quanonia.arteformat.fragments.MappaMainFragment;
import com.quanonia.arteformat.fragments.PreferitiMainFragment;

public class TabbarRouter {
	
	/**
	 * Matching is exact and case-sensitive through equals. A null identifier throws
	 * NullPointerException instead of returning null.
	 */
	public static String getFragmentClassName(String classIdentifier) {
		return classIdentifier.equals("TDArteViewController")     	       	 ? ArteMainFragment.class.getName()
		:classIdentifier.equals("TDInViaggioViewController")              	 ? InCittaMainFragment.class.getName()
		:classIdentifier.equals("TDPreferitiViewController")        	     ? PreferitiMainFragment.class.getName()
		:classIdentifier.equals("TDNavigationOnlineMapViewController")       ? MappaMainFragment.class.getName()
		:classIdentifier.equals("TDInfoViewController")        	       	 	 ? InfoMainFragment.class.getName()
		: null;
	}
}
