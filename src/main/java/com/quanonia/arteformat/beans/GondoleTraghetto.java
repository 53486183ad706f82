/*
 * Named ferry-gondola map point with coordinates, built from semicolon-separated CSV lines.
 * getFileName picks an English variant of its data file from the lang resource.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;
import android.util.Log;

import com.quanonia.arteformat.R;

import java.io.Serializable;
import java.util.StringTokenizer;

public class GondoleTraghetto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both names are static; no setter keeps them in step, so fileName_lang is derived once when
	 * the class loads and does not follow later changes to fileName.
	 */
	public static String fileName = "gondole_traghetto.csv";
	public static String fileName_lang = fileName.replace(".csv", "_xx.csv");
	
	public final int iconResId = R.drawable.gondole_traghetto;
	
	public String title;
	public double lat;
	public double lng;

	public GondoleTraghetto(String title, double lat, double lng) {
		this.title = title;
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * Expects "name;lat;lng". Empty fields are skipped, and tokens after the third are ignored.
	 * Too few tokens or a bad number is logged and returns null, so callers must skip nulls.
	 */
	public static GondoleTraghetto createFromString(String csvItem) {
		
		GondoleTraghetto tp = null;
		StringTokenizer st = new StringTokenizer(csvItem, ";");
		try {
			String nome = st.nextToken();
			double latitude = Double.parseDouble(st.nextToken());
			double longitude = Double.parseDouble(st.nextToken());
			tp = new GondoleTraghetto(nome, latitude, longitude);			
		} catch (Exception e) {
			Log.e("ff", "String " + csvItem + " can't be converted into GondoleTraghetto");
		}
		
		return tp;
	}

	@Override
	public String toString() {
		return "GondoleTraghetto [title=" + title + ", lat=" + lat + ", lng=" + lng + "]";
	}
	
	public static String getFileName(Context ctx) {
		String lang = ctx.getString(R.string.lang);
		
		// Only "en" uses the language file, so "gondole_traghetto.csv" becomes
		// "gondole_traghetto_en.csv"; every other value keeps the base name.
		if ("en".equals(lang)) {
			return fileName_lang.replace("xx", lang);
		}
		else {
			return fileName;	
		}	
	}
}
