/*
 * Represents one ticket point read from a CSV line by createFromString, with the same drawable
 * icon id on every instance.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;
import android.util.Log;

import com.quanonia.arteformat.R;

import java.io.Serializable;
import java.util.StringTokenizer;

public class TicketPoint implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String fileName = "ticketpoints.csv";
	
	public final int iconResId = R.drawable.tickets;
	
	public String title;
	
	public double lat, lng;

	public TicketPoint(String title, double lat, double lng) {
		this.title = title;
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * Parses "name;lat;lng" by tokens: for "Stop;45.43;12.33" it yields title "Stop", lat 45.43
	 * and lng 12.33. On too few tokens or a bad number the exception is caught and logged, and
	 * null comes back, so callers must skip null results.
	 */
	public static TicketPoint createFromString(String csvItem) {
		TicketPoint tp = null;
		
		StringTokenizer st = new StringTokenizer(csvItem, ";");
		try {
			String nome = st.nextToken();
			double latitude = Double.parseDouble(st.nextToken());
			double longitude = Double.parseDouble(st.nextToken());
			tp = new TicketPoint(nome,latitude, longitude);
		} catch (Exception e) {
			Log.e("ff", "String " + csvItem + " can't be converted into TicketPoint");
		}
		
		return tp;
	}

	@Override
	public String toString() {
		return "TicketPoint [title=" + title + ", lat=" + lat + ", lng=" + lng
				+ "]";
	}
	
	public static String getFileName(Context ctx) {
		final String lang = ctx.getString(R.string.lang);
		// Here "it" picks the Italian file, and every other value picks the English one.
		return "it".equals(lang) ? fileName : "ticketpoints_en.csv"; 
	}

	

}
