/*
 * Represents one TaxiBoat location built from a semicolon-separated CSV line, with a picker for
 * the language-specific CSV file.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;
import android.util.Log;

import com.quanonia.arteformat.R;

import java.io.Serializable;
import java.util.StringTokenizer;

public class TaxiBoat implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String fileName = "taxiboat.csv";
	
	public final int iconResId = R.drawable.taxi;
	
	public String title;
	
	public double lat, lng;
	
	public TaxiBoat(String title, double lat, double lng) {
		this.title = title;
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * Reads name, latitude and longitude from the first three ';' tokens. Extra tokens are
	 * ignored, and StringTokenizer skips empty ones, so "A;;45.4;12.3" still parses. A missing
	 * token or a non-numeric coordinate is caught and logged, and null is returned.
	 */
	public static TaxiBoat createFromString(String csvItem) {
		TaxiBoat tb = null;
		
		StringTokenizer st = new StringTokenizer(csvItem, ";");
		try {
			String nome = st.nextToken();
			double latitude = Double.parseDouble(st.nextToken());
			double longitude = Double.parseDouble(st.nextToken());
			tb = new TaxiBoat(nome,latitude, longitude);
		} catch (Exception e) {
			Log.e("ff", "String " + csvItem + " can't be converted into TaxiBoat");
		}
		
		return tb;
	}

	@Override
	public String toString() {
		return "TaxiBoat [title=" + title + ", lat=" + lat + ", lng=" + lng
				+ "]";
	}
	
	public static String getFileName(Context ctx) {
		final String lang = ctx.getString(R.string.lang);
		// Only exactly "en" selects the English file; any other language value gets taxiboat.csv.
		return "en".equals(lang) ? "taxiboat_en.csv" : fileName;
	}


}
