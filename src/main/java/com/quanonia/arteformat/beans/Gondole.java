/*
 * Named map point with coordinates, built from semicolon-separated CSV lines. Its data file name
 * is static and can be replaced with setFileName, and getFileName picks an English variant from
 * the lang resource.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;
import android.util.Log;

import com.quanonia.arteformat.R;

import java.io.Serializable;
import java.util.StringTokenizer;

public class Gondole implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both names are static and shared by all callers; setFileName keeps them in step, whereas
	 * assigning fileName directly leaves fileName_lang derived from the old name.
	 */
	public static String fileName = "gondole.csv";
	public static String fileName_lang = fileName.replace(".csv", "_xx.csv");
	
	public static void setFileName(String csvFileName) {
		fileName = csvFileName;
		fileName_lang = fileName.replace(".csv", "_xx.csv");
	}
	
	public final int iconResId = R.drawable.gondole;
	
	public String title;
	public double lat;
	public double lng;

	public Gondole(String title, double lat, double lng) {
		this.title = title;
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * Expects "name;lat;lng", so "X;45.43;12.33" gives lat 45.43. Empty fields are skipped by
	 * StringTokenizer, and tokens after the third are ignored. Too few tokens or a bad number is
	 * logged and returns null, so callers must skip nulls.
	 */
	public static Gondole createFromString(String csvItem) {
		
		Gondole tp = null;
		StringTokenizer st = new StringTokenizer(csvItem, ";");
		try {
			String nome = st.nextToken();
			double latitude = Double.parseDouble(st.nextToken());
			double longitude = Double.parseDouble(st.nextToken());
			tp = new Gondole(nome, latitude, longitude);			
		} catch (Exception e) {
			Log.e("ff", "String " + csvItem + " can't be converted into Gondole");
		}
		
		return tp;
	}

	@Override
	public String toString() {
		return "Gondole [title=" + title + ", lat=" + lat + ", lng=" + lng + "]";
	}
	
	public static String getFileName(Context ctx) {
		String lang = ctx.getString(R.string.lang);
		
		// Only "en" uses the language file, so "gondole.csv" becomes "gondole_en.csv" through the
		// _xx marker; every other value keeps the base name.
		if ("en".equals(lang)) {
			return fileName_lang.replace("xx", lang);
		}
		else {
			return fileName;	
		}	
	}
}
