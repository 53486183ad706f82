/*
 * Pairs a data-source id with a URL template and resolves both. The URL is filled with the city id
 * from an integer resource and can get an English-language parameter. The id is mapped to the
 * local file name through each bean's getFileName.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;

public class ConfigParse {
	
	public String id;
	private String url;
	
	public ConfigParse(String id, String url) {
		super();
		this.id = id;
		this.url = url;
	}
	
	/**
	 * A null language or "it" gives the base URL; any other value, such as "fr", appends
	 * "&lang=en", so every non-Italian language gets the English feed.
	 */
	public String urlWithLang(String language) {
		if (language == null || "it".equals(language)) {
			return getUrl();
		}
		else {
			return getUrl() + "&lang=en";
		}
	}
	
	public String getUrl(){
		TDApplication app = TDApplication.getInstance();
		int cittaId = app.getResources().getInteger(R.integer.CITTAID);
		// "%@" placeholders become "%s" before formatting, so a template ending in "citta=%@" with
		// CITTAID 5 yields "citta=5"; only one argument is supplied, so only one placeholder is
		// filled.
		return String.format(this.url.replace("%@", "%s"), cittaId);
	}
	
	public String getFileName(Context ctx){
		
		String fileName = null;
		
		// Ids are compared exactly and case-sensitively; an unmatched id is logged and null is
		// returned, so callers must handle null.
		if("poi-list".equals(id))
			fileName = PoiJB.getFileName(ctx);
		
		else if("eventi".equals(id))
			fileName = EventoJB.getFileName(ctx);
		
		else if("artisti".equals(id))
			fileName = ArtistaJB.getFileName(ctx);
		
		else if("itinerari".equals(id))
			fileName = ItinerarioJB.getFileName(ctx);
		
		else if("vaporetto".equals(id))
			fileName = VaporettoListJB.getFileName(ctx);
		
		else if("da_vedere".equals(id))
			fileName = DaVedereJB.getFileName(ctx);
		
		else if("timeline".equals(id))
			fileName = TimelineJB.getFileName(ctx);
		
		else if("cartoline".equals(id))
			fileName = PhotoJB.getFileName(ctx);
		
		else if ("rss".equals(id))
			fileName = "arte.rss";
		
		else 
			Log.e("ConfigParse", "not implemented yet: " + this.id);
		
		// The "rss" id returns a fixed name with no language variant.
		return fileName;
	}
}
