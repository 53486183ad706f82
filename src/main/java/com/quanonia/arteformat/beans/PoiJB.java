/*
 * Holds one point of interest as read from JSON by Gson, each field bound to its JSON key through
 * @SerializedName, and exposes part of that data through the AbstractPoi getters it overrides.
 * Gson fills the public fields directly, so keys absent from the JSON leave object fields null and
 * numeric fields at zero, and callers must allow for null strings and a 0.0 position. Photos and
 * events are inner types kept in their own lists, and both getters that return a picture read only
 * from the foto list. getFileName picks the JSON file to load from the app's language string.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PoiJB extends AbstractPoi {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Italian file name; getFileName returns it only when the language resource is exactly "it".
	 */
	public static final String filename = "poi-list.json";
	
	@SerializedName("approfondimenti")
	public ArrayList<ApprofondimentoBean> approfondimenti;
	@SerializedName("artista-alias")
	public String artistaAlias;
	@SerializedName("artista-cognome")
	public String artistaCognome;
	@SerializedName("artista-id")
	public int artistaID;
	@SerializedName("artista-nome")
	public String artistaNome;
	@SerializedName("costo")
	public String costo;
	@SerializedName("curiosita")
	public String curiosita;
	@SerializedName("descrizione")
	public String descrizione;
	@SerializedName("descrizione_breve")
	public String descrizioneBreve;
	@SerializedName("durata-visita")
	public String durataVisita;
	
	@SerializedName("email-info")
	public String emailInfo;
	@SerializedName("email-prenotazione")
	public String emailPrenotazione;
	@SerializedName("eventi")
	public ArrayList<Evento> eventi;
	@SerializedName("fine-realizzazione")
	public String fineRealizzazione;
	/**
	 * Read from "flag-bici", the key of every other flag; "lag-bici" is read too.
	 */
	@SerializedName(value = "flag-bici", alternate = "lag-bici")
	public String flagBici;
	@SerializedName("flag-bookshop")
	public String flagBookShop;
	@SerializedName("flag-business")
	public String flagBusiness;
	@SerializedName("flag-code")
	public String flagCode;
	@SerializedName("flag-disabili")
	public String flagDisabili;
	@SerializedName("flag-famiglia")
	public String flagFamiglia;
	@SerializedName("flag-giardino")
	public String flagGiardino;
	@SerializedName("flag-gratis")
	public String flagGratis;
	@SerializedName("flag-lettura")
	public String flagLettura;
	@SerializedName("flag-panorama")
	public String flagPanorama;
	@SerializedName("flag-percorsi")
	public String flagPercorsi;
	@SerializedName("flag-pioggia")
	public String flagPioggia;
	@SerializedName("flag-piscina")
	public String flagPiscina;
	@SerializedName("flag-raccomandato")
	public String flagRaccomandato;
	@SerializedName("flag-ristorante")
	public String flagRistorante;
	@SerializedName("flag-spa")
	public String flagSpa;
	@SerializedName("flag-wifi")
	public String flagWifi;
	@SerializedName("foto")
	public ArrayList<Photo> foto;
	@SerializedName("indirizzo")
	public String indirizzo;
	@SerializedName("inizio-realizzazione")
	public String inizioRealizzazione;
	/**
	 * Primitive, like artistaID, lat, lng and the other int fields: a missing key leaves it at 0,
	 * not null.
	 */
	@SerializedName("lastmod")
	public long lastMod;
	@SerializedName("lat")
	public double lat;
	@SerializedName("lng")
	public double lng;
	
	@SerializedName("nome")
	public String nome;

	@SerializedName("opere")
	public Opera[] opere;
	
	@SerializedName("opere-list-num")
	public int opereListNum;
	
	@SerializedName("orario")
	public String orario;
	@SerializedName("padre")
	public String padre;
	@SerializedName("padre_poiID")
	public String padrePoiID;
	@SerializedName("poiID")
	public String poiID;
	@SerializedName("prezzo")
	public String prezzo;
	@SerializedName("quartiere")
	public String quartiere;
	@SerializedName("quartiereID")
	public String quartiereID;
	@SerializedName("segnalato-da")
	public String segnalatoDa;
	@SerializedName("share-text")
	public String shareText;
	@SerializedName("share-url")
	public String shareUrl;
	@SerializedName("sito-web")
	public String sitoWeb;
	@SerializedName("sito-web-eticketing")
	public String sitoWebEticketing;
	
	@SerializedName("sottotipo-poi")
	public String sottotipoPoi;

	@SerializedName("sottotipo-poi-tipologia-id")
	public int sottotipoPoiTipologiaID;

	@SerializedName("sottotipo-poi-tipologia-ref")
	public String sottotipoPoiTipologiaRef;
	
	@SerializedName("stelle")
	public String stelle;
	@SerializedName("tel-info")
	public String telInfo;
	@SerializedName("tel-prenotazione")
	public String telPrenotazione;
	
	@SerializedName("tipo-poi")
	public String tipoPoi;
	
	@SerializedName("tipologiaID")
	public int tipologiaID;
	
	@SerializedName("trasporto")
	public String trasporto;

	/**
	 * Image entry with up to three sizes of the same picture plus an ordine value; it is written
	 * to a Parcel by writeToParcel and read back by readFromParcel in the same field order.
	 */
	public class Photo implements Serializable, Parcelable {
		
		private static final long serialVersionUID = 1L;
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
		@Override
		public String toString() {
			return "Photo [fotoID=" + fotoID + ", ordine=" + ordine
					+ ", fotoPiccola=" + fotoPiccola + ", fotoMedia="
					+ fotoMedia + ", fotoGrande=" + fotoGrande + "]";
		}
		
		/**
		 * Returns the largest size present: fotoGrande first, then fotoMedia, then fotoPiccola,
		 * where a null or empty string counts as missing. With fotoGrande "" and fotoMedia "m.jpg"
		 * the result is "m.jpg". If all three are missing it logs a warning and returns null, so
		 * callers must check the result.
		 */
		public String getAvailablePhoto() {
			String res = null;
			if(this.fotoGrande != null && fotoGrande.length() > 0) {
				res = this.fotoGrande;
			} else if(fotoMedia != null && fotoMedia.length() > 0) {
				res = this.fotoMedia;
			} else if(fotoPiccola != null && fotoPiccola.length() > 0) {
				res = this.fotoPiccola;
			} else {
				Log.w("Photo", "no available photo resource");
			}
			return res;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(fotoID);
			dest.writeInt(ordine);
			dest.writeString(fotoPiccola);
			dest.writeString(fotoMedia);
			dest.writeString(fotoGrande);
		}
		
		public void readFromParcel(Parcel src) {
			fotoID = src.readString();
			ordine = src.readInt();
			fotoPiccola = src.readString();
			fotoMedia = src.readString();
			fotoGrande = src.readString();
		}
	}
	
	/**
	 * Carries only the event id; Gson ignores any other keys of an event object in the JSON.
	 */
	public class Evento implements Serializable {
		private static final long serialVersionUID = 1L;
		@SerializedName("eventoID")
		public String eventoID;
	}

	@Override
	public String toString() {
		// Prints only poiID; every other field is left out.
		return "PoiJB [poiID=" + poiID + "]";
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
		return this.shareUrl;
	}

	@Override
	public String getShareText() {
		return this.shareText;
	}

	@Override
	public String getName() {
		return this.nome;
	}
	
	@Override
	public String getLatitudeAsString() {
		// String concatenation renders the double in Double.toString form, so 45.437 becomes
		// "45.437" and a missing coordinate gives "0.0".
		return "" + this.lat;
	}
	@Override
	public String getLongitudeAsString() {
		return "" + this.lng;
	}

	@Override
	public String getIndirizzo() {
		return indirizzo;
	}
	
	@Override
	public double getLatitude(){
		return lat;
	}
	
	@Override
	public double getLongitude(){
		return lng;
	}
	
	@Override
	public String getDescrizione(){
		return descrizione;
	}
	
	@Override
	public String getFoto() {
		String fotoPiccola = null;
		if(foto != null && !foto.isEmpty()) {
			Photo photo = foto.get(0);
			fotoPiccola = photo.fotoPiccola;
		}
		return fotoPiccola;
	}
	
	public static String getFileName(Context ctx) {
		// Any value other than "it" selects poi-list_en.json, so a third language would also get
		// the English data.
		final String lang = ctx.getString(R.string.lang);
		return "it".equals(lang) ? filename : 
			"poi-list_en.json";
	}


}
