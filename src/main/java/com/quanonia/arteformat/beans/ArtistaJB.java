/*
 * Artist record that Gson fills from JSON, with fields mapped to hyphenated keys, and that is
 * exposed as a POI so it can be sorted and compared with other POIs. It carries no position or
 * address: those getters return empty strings or zero, so isPositionValid is false for every
 * artist. Its photo is the small image of the first PhotoJB. getFileName picks the Italian or
 * English data file from the lang string resource.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ArtistaJB extends AbstractPoi {
	
	/**
	 * The Italian file name, which getFileName returns only when the lang resource is "it".
	 */
	public static final String fileName = "artisti-list.json";
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("artistaID")
	public String artistaID;
	@SerializedName("nome")
	public String nome;
	@SerializedName("cognome")
	public String cognome;
	@SerializedName("alias")
	public String alias;
	@SerializedName("biografia")
	public String biografia;
	
	@SerializedName("opere")
	public Opera[] opere;
	
	@SerializedName("opere-list-num")
	public int opereListNum;
	
	@SerializedName("foto")
	public ArrayList<PhotoJB> foto;
	
	@SerializedName("sesso")
	public String sesso;
	
	@SerializedName("periodi-storici")
	public String periodiStorici;
	
	@SerializedName("movimenti-artistici")
	public String movimentiArtistici;
	
	@SerializedName("discipline")
	public String discipline;
	
	@SerializedName("luogo-nascita")
	public String luogoNascita;
	
	@SerializedName("giorno-nascita")
	public String giornoDiNascita;
	
	@SerializedName("mese-nascita")
	public String meseDiNascita;
	
	@SerializedName("anno-nascita")
	public String annoDiNascita;
	
	@SerializedName("nascita-circa")
	public String nascitaCirca;
	
	@SerializedName("luogo-morte")
	public String luogoMorte;
	
	@SerializedName("giorno-morte")
	public String giornoDiMorte;
	
	@SerializedName("mese-morte")
	public String meseDiMorte;
	
	@SerializedName("anno-morte")
	public String annoDiMorte;
	
	@SerializedName("morte-circa")
	public String morteCirca;
	
	@SerializedName("testo-nascita-morte")
	public String testoNascitaMorte;
	
	@SerializedName("autore-biografia")
	public String autoreBiografia;
		
	/**
	 * Maps the "artistaID-lastmod" key, not a plain "lastmod" key.
	 */
	@SerializedName("artistaID-lastmod")
	public long lastMod;
	
	@SerializedName("share-text")
	public String shareText;
	
	@SerializedName("share-url")
	public String shareUrl;
	
	public String poiID;
	
	public String tipoPoi;
	
	/**
	 * Each entry of the opere array pairs a work title with the POI ID of that work.
	 */
	public class Opera implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		@SerializedName("opera")
		public String opera;
		
		@SerializedName("opera-poiID")
		public String operaPoiID;

		@Override
		public String toString() {
			return "Opera [operaPoiID=" + operaPoiID + ", opera=" + opera + "]";
		}
	}
	
	@Override
	public String getPoiID() {
		return this.poiID;
	}

	@Override
	public String getTipoPoi() {
		return this.tipoPoi;
	}

	@Override
	public String getShareURL() {
		return shareUrl;
	}

	@Override
	public String getShareText() {
		return shareText;
	}

	@Override
	public String getName() {
		// The name is the nome field only; cognome and alias are not included, and
		// AbstractPoi.compareTo uses this value for ties.
		return nome;
	}

	@Override
	public String getLatitudeAsString() {
		// Artists have no coordinates or address, so the text getters return "" and the numeric
		// ones 0.
		return "";
	}

	@Override
	public String getLongitudeAsString() {
		return "";
	}

	@Override
	public String getIndirizzo() {
		return "";
	}

	@Override
	public double getLatitude() {
		return 0d;
	}

	@Override
	public double getLongitude() {
		return 0d;
	}

	@Override
	public String getDescrizione() {
		return this.biografia;
	}

	@Override
	public String getFoto() {
		String fotoPiccola = null;
		// A null or empty photo list gives null; otherwise the first photo's fotoPiccola is
		// returned, which may itself be null.
		if (foto != null && !foto.isEmpty()) {
			PhotoJB photo = foto.get(0);
			fotoPiccola = photo.fotoPiccola;
		}
		return fotoPiccola;
	}
	
	public static String getFileName(Context ctx) {
		String lang = ctx.getString(R.string.lang);
		
		// Any lang value other than "it" selects the English file.
		if ("it".equals(lang)) {
			return fileName;
		}
		else {
			return "artisti-list_en.json";	
		}	
	}
}
