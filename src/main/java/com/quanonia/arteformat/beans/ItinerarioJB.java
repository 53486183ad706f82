/*
 * Describes one ItinerarioJB record as Gson reads it from JSON: each public field is bound to a
 * key through @SerializedName, so a Java field can be renamed freely but changing a key string
 * breaks the mapping. Data nests through inner classes: an array of Foto entries and an array of
 * TappeItinerario entries, each of which holds its own FotoItinerari array. getFileName picks
 * which JSON file name to use from the app's lang string resource.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItinerarioJB implements Serializable{
	
	public static final String filename = "itinerari-list.json"; 

	
	/**
	 * Returns filename only when the lang resource equals "it"; any other value, null included,
	 * gives "itinerari-list_en.json", so a third language would also get that file.
	 */
	public static String getFileName(Context ctx) {
		final String lang = ctx.getString(R.string.lang);
		return "it".equals(lang) ? filename : "itinerari-list_en.json";
	}
	
	
	/**
	 * ordine is a primitive int, so an absent key leaves 0 rather than null.
	 */
	public class FotoItinerari implements Serializable{
		
		private static final long serialVersionUID = 1L;		

		@SerializedName("fotoID")
		public String fotoID;
		
		@SerializedName("foto-grande")
		public String fotoGrande;
	
		@SerializedName("ordine")
		public int ordine;	
	}
	
	/**
	 * A single tappaPoiID and a tappaPoiIDS array come from separate keys; ordineVisita and
	 * giornoVisita are Strings, not numbers.
	 */
	public class TappeItinerario implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		@SerializedName("ordine-visita")
		public String ordineVisita;
		
		@SerializedName("titolo")
		public String titolo;
		
		@SerializedName("descrizione")
		public String descrizione;
		
		@SerializedName("tappa-poiID")
		public String tappaPoiID;
		
		@SerializedName("tappa-poiIDS")
		public String[] tappaPoiIDS;
		
		@SerializedName("foto")
		public FotoItinerari[] foto;		
		
		@SerializedName("tappa-eventiIDS")
		public String[] tappaEventiIDS;
		
		@SerializedName("giorno-visita")
		public String giornoVisita;		
	}
	
	/**
	 * Keys mix hyphens (foto-cover-iphone) and underscores (foto_cover_android); each must match
	 * the JSON spelling exactly or the field stays null.
	 */
	public class Foto implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		@SerializedName("fotoID")
        public String fotoID;

        @SerializedName("foto-cover-iphone")
		public String fotoCover640;
		
		@SerializedName("foto_cover_android")
		public String fotoCover720;
		
		@SerializedName("foto-cover-ipad")
		public String fotoCoverIpad;
	
		@SerializedName("foto-per-lista")
		public String fotoPerLista600;
		
		@SerializedName("foto_per_lista_android")
		public String fotoPerLista688;
		
		@SerializedName("foto-testatina")
		public String fotoTestatina640;
		
		@SerializedName("foto_testatina_android")
		public String fotoTestatina720;
		
		@SerializedName("ordine")
		public int ordine;
	}
	
	
	
    @SerializedName("itinerarioID")
    public String itinerarioID;
	
	@SerializedName("nome")
	public String nome;
	
	@SerializedName("descrizione")
	public String descrizione;
	
	@SerializedName("foto")
	public Foto[] foto;
	
	/**
	 * Four fixed day fields rather than an array; Gson ignores any further day key by default.
	 */
	@SerializedName("descrizione-giorno1")
	public String descrizioneGiorno1;
	
	@SerializedName("descrizione-giorno2")
	public String descrizioneGiorno2;
	
	@SerializedName("descrizione-giorno3")
	public String descrizioneGiorno3;
	
	@SerializedName("descrizione-giorno4")
	public String descrizioneGiorno4;
	
	@SerializedName("autore")
	public String autore;
	
	@SerializedName("descrizione-autore")
	public String descrizioneAutore;
	
	@SerializedName("ordinamento")
	public String ordinamento;
	
	/**
	 * Primitive long, so a missing lastmod key leaves 0.
	 */
	@SerializedName("lastmod")
	public long lastmod;	
	
	@SerializedName("tempo-percorso")
	public String tempoPercorso; 
	
	@SerializedName("share-url")
	public String shareUrl; 
	
	@SerializedName("share-text")
	public String shareText; 
	
	@SerializedName("tappe-itinerario")
	public TappeItinerario[] tappeItinerario;


	
}
