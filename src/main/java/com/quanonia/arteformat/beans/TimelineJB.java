/*
 * Holds one timeline entry, a year with its description, name and photos, mapped from JSON keys by
 * Gson.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

public class TimelineJB {
	
	public static final String filename = "timeline-list.json";
	
	@SerializedName("anno")
	public String anno;
	
	@SerializedName("anno-descrizione")
	public String annoDescrizione;
	
	@SerializedName("descrizione")
	public String descrizione;
	
	@SerializedName("foto")
	public Foto[] foto;
	
	@SerializedName("nome")
	public String nome;
	
	@SerializedName("timelineID")
	public String timelineID;
	
	/**
	 * Same size fields as PoiJB.Photo, but with no helpers and no Parcel or Serializable support.
	 */
	public class Foto {

		@SerializedName("foto-grande")
		public String fotoGrande;
		
		@SerializedName("fotoID")
		public String fotoID;
		
		@SerializedName("foto-media")
		public String fotoMedia;
		
		@SerializedName("foto-piccola")
		public String fotoPiccola;
		
		@SerializedName("ordine")
		public int ordine;
		
	}
	
	public static String getFileName(Context ctx) {
		final String lang = ctx.getString(R.string.lang);
		// Any value other than "it" selects timeline-list_en.json.
		return "it".equals(lang) ? filename : "timeline-list_en.json";
	}
	
}
