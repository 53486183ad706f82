/*
 * Translates a fixed set of string identifiers into the fully qualified class name of the matching
 * fragment, as given by Class.getName(). One method compares the identifier against each literal
 * in turn through a chain of conditional expressions and returns the first hit. When no literal
 * matches it returns null, so callers must handle null for unknown identifiers.
 */
package com.quanonia.arteformat.utils;

import com.quanonia.arteformat.fragments.ArtistiFragment;
import com.quanonia.arteformat.fragments.CalendarioEventiFragment;
import com.quanonia.arteformat.fragments.CartolineFragment;
import com.quanonia.arteformat.fragments.ComeMuoversiFragment;
import com.quanonia.arteformat.fragments.CreditsFragment;
import com.quanonia.arteformat.fragments.DaVedereFragment;
import com.quanonia.arteformat.fragments.DetailFragment;
import com.quanonia.arteformat.fragments.EventiMostreFragment;
import com.quanonia.arteformat.fragments.InfoDetailFragment;
import com.quanonia.arteformat.fragments.ItinerariFragment;
import com.quanonia.arteformat.fragments.NotiziarioFragment;
import com.quanonia.arteformat.fragments.OrariListViewFirsLevelFragment;
import com.quanonia.arteformat.fragments.QuandoPartireFragment;
import com.quanonia.arteformat.fragments.RollingVeniceFragment;
import com.quanonia.arteformat.fragments.RssFragment;
import com.quanonia.arteformat.fragments.SearchFragment;
import com.quanonia.arteformat.fragments.TimelineFragment;
import com.quanonia.arteformat.fragments.VaporettoDellArteFragment;
import com.quanonia.arteformat.fragments.VeniceCardFragment;

/**
 * Has no fields, so the lookup depends only on its argument.
 */
public class FragmentsRouter {
	
	/**
	 * Matching is exact and case-sensitive through String.equals, so "pusharterss" or a value with
	 * trailing spaces falls through to null. A null classIdentifier is not checked and throws
	 * NullPointerException on the first equals call.
	 */
	public static String getFragmentClassName(String classIdentifier) {
		// The order of the tests does not change the result because every literal is distinct. For
		// example, "pushArteRSSNews" fails the "pushArteRSS" test, since equals compares whole
		// strings, and so reaches RssFragment. A new entry belongs before the trailing null
		// branch.
		return classIdentifier.equals("pushArteEventi")     	       	 ? EventiMostreFragment.class.getName()
		:classIdentifier.equals("pushArteRSS")        	       	 		 ? NotiziarioFragment.class.getName()
		:classIdentifier.equals("pushArteRSSNews")        	       	 	 ? RssFragment.class.getName()
		:classIdentifier.equals("showHTMLDetailVenice")        	       	 ? VeniceCardFragment.class.getName()
		:classIdentifier.equals("pushOrariLinee")        	       	 	 ? OrariListViewFirsLevelFragment.class.getName()
		:classIdentifier.equals("pushArteDavedere")        	       	 	 ? DaVedereFragment.class.getName()
		:classIdentifier.equals("pushArteItinerari")       	       	 	 ? ItinerariFragment.class.getName()
		:classIdentifier.equals("pushArteArtisti")         	       	 	 ? ArtistiFragment.class.getName()
		:classIdentifier.equals("pushArteTimeline")         	       	 ? TimelineFragment.class.getName()
		:classIdentifier.equals("pushArteCartoline")        	       	 ? CartolineFragment.class.getName()
		:classIdentifier.equals("pushArteVaporetto")        	       	 ? VaporettoDellArteFragment.class.getName()
	    :classIdentifier.equals("pushInfoDetail")           	       	 ? InfoDetailFragment.class.getName()
	    :classIdentifier.equals("pushInfoCerca")           	       	 	 ? SearchFragment.class.getName()
	    :classIdentifier.equals("pushInfoQuandoPartire")           	 	 ? QuandoPartireFragment.class.getName()
	    :classIdentifier.equals("pushInfoComeMuoversi")           	 	 ? ComeMuoversiFragment.class.getName()
	    :classIdentifier.equals("pushInfoCalendarioEventi")        	 	 ? CalendarioEventiFragment.class.getName()
	    :classIdentifier.equals("pushInfoCredits")           	       	 ? CreditsFragment.class.getName()
		:classIdentifier.equals("pushArteRollingVenice")        	       	 ? RollingVeniceFragment.class.getName()
	    :classIdentifier.equals("pushDetail")           	       	 	 ? DetailFragment.class.getName()

		: null;

	}
}
