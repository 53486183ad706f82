/*
 * Event record that Gson fills from JSON and that can be used as a POI. It carries dates, hours,
 * ticket and contact details, a priority, a parent POI ID and a position. Its getters expose the
 * position both as doubles and as strings, along with the address, description and share data.
 * getFoto returns the small image of the first photo, and getFileName picks the Italian or English
 * file from the lang resource.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventoJB extends AbstractPoi {

	public static final String fileName = "eventi-list.json";
	
	@SerializedName("titolo")
	public String titolo;

	@SerializedName("locazione")
	public String locazione;

	@SerializedName("indirizzo")
	public String indirizzo;

	/**
	 * When lat or lng is missing from the JSON, the primitive stays 0, which isPositionValid
	 * treats as no position.
	 */
	@SerializedName("lat")
	public double lat;

	@SerializedName("lng")
	public double lng;

	@SerializedName("data-inizio")
	public String dataInizio;

	@SerializedName("data-fine")
	public String dataFine;

	@SerializedName("artistiEsposti")
	public String artistiEsposti;

	@SerializedName("curatori")
	public String curatori;

	@SerializedName("promotori")
	public String promotori;

	@SerializedName("orario")
	public String orario;

	@SerializedName("apertura")
	public String apertura;

	@SerializedName("biglietto")
	public String biglietto;

	@SerializedName("telefono-prevendita")
	public String telefonoPrevendita;

	@SerializedName("telefono-informazioni")
	public String telefonoInformazioni;

	@SerializedName("sito")
	public String sito;

	@SerializedName("email")
	public String email;

	@SerializedName("share-url")
	public String shareUrl;

	@SerializedName("share-text")
	public String shareText;

	@SerializedName("descrizione")
	public String descrizione;

	@SerializedName("giudizio-redazione")
	public String giudizioRedazione;
	
	/**
	 * A missing key leaves 0; the value is exposed through getPriorita.
	 */
	@SerializedName("priorita")
	public int priorita;

	/**
	 * Read from the underscore key "padre_poiID", unlike the hyphenated keys elsewhere.
	 */
	@SerializedName("padre_poiID")
	public String padrePoiID;
	
	//lastmod json val
	@SerializedName("lastmod")
	public long lastMod;

	public String poiID;
	
	public String nome;
	
	@SerializedName("foto")
	public ArrayList<PoiJB.Photo> foto;
	
	public String tipoPoi;
	
	/**
	 * eventoID is separate from poiID; equals() in AbstractPoi compares getPoiID, not this field.
	 */
	@SerializedName("eventoID")
	public String eventoID;
	
	

	@Override
	public String toString() {
		// The printed form leaves out poiID, nome, tipoPoi and foto.
		return "EventoJB [eventoID=" + eventoID + ", padrePoiID=" + padrePoiID
				+ ", lastMod=" + lastMod + ", titolo=" + titolo
				+ ", locazione=" + locazione + ", indirizzo=" + indirizzo
				+ ", lat=" + lat + ", lng=" + lng + ", dataInizio="
				+ dataInizio + ", dataFine=" + dataFine + ", curatori="
				+ curatori + ", promotori=" + promotori + ", orario=" + orario
				+ ", apertura=" + apertura + ", biglietto=" + biglietto
				+ ", telefonoPrevendita=" + telefonoPrevendita
				+ ", telefonoInformazioni=" + telefonoInformazioni + ", sito="
				+ sito + ", email=" + email + ", shareUrl=" + shareUrl
				+ ", shareText=" + shareText + ", artistiEsposti="
				+ artistiEsposti + ", descrizione=" + descrizione
				+ ", giudizioRedazione=" + giudizioRedazione + ", priorita="
				+ priorita + "]";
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
		return nome;
	}

	@Override
	public String getLatitudeAsString() {
		// Plain double-to-string concatenation, so 45.4 gives "45.4" and a missing value gives
		// "0.0".
		return "" + lat;
	}

	@Override
	public String getLongitudeAsString() {
		return "" + lng;
	}

	@Override
	public String getIndirizzo() {
		return indirizzo;
	}

	@Override
	public double getLatitude() {
		return lat;
	}

	@Override
	public double getLongitude() {
		return lng;
	}

	@Override
	public String getDescrizione() {
		return descrizione;
	}
	
	public int getPriorita() {
		return priorita;
	}
	
	public static String getFileName(Context ctx) {
		String lang = ctx.getString(R.string.lang);
		
		// Any lang value other than "it" selects the English file.
		if ("it".equals(lang)) {
			return fileName;
		}
		else {
			return "eventi-list_en.json";	
		}	
	}

	@Override
	public String getFoto() {
		String fotoPiccola = null;
		// A null or empty photo list gives null; otherwise the first photo's fotoPiccola is
		// returned.
		if (foto != null && !foto.isEmpty()) {
			PoiJB.Photo photo = foto.get(0);
			fotoPiccola = photo.fotoPiccola;
		}
		return fotoPiccola;
	}
}
