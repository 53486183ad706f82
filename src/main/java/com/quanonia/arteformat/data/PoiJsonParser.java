/*
 * Loads the poi.json asset into memory, parses it as a JSON array and turns each object into a
 * PoiBean. Each bean goes into the caller's items map under its poiID, and its id is appended to
 * the categories list for its tipo-poi. Elements that fail to parse are logged and skipped, and
 * the rest carry on. Both maps are filled in place and nothing is returned, so entries already in
 * them remain. The time spent is traced at the end.
 */
package com.quanonia.arteformat.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.quanonia.arteformat.beans.PoiBean;
import com.quanonia.arteformat.utils.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiJsonParser {

    
  /**
   * Exact keys of each poi.json object; most are hyphenated, but some use underscores, such as
   * descrizione_breve, foto_piccola and flag_lettura.
   */
  private static final String POI_ID_KEY	= "poiID";
  private static final String TIPO_POI_KEY	= "tipo-poi";
  private static final String LASTMOD_KEY	= "lastmod";
  private static final String NOME_KEY	= "nome";
  private static final String PADRE_POI_ID_KEY	= "padre_poiID";
  private static final String PADRE_KEY	= "padre";
  private static final String TIPOLOGIA_ID_KEY	= "tipologiaID";
  private static final String SOTTOTIPO_POI_TIPOLOGIA_REF_KEY	= "sottotipo-poi-tipologia-ref";
  private static final String SOTTOTIPO_POI_TIPOLOGIA_ID_KEY	= "sottotipo-poi-tipologia-id";
  private static final String SOTTOTIPO_POI_KEY	= "sottotipo-poi";
  private static final String ARTISTA_ID_KEY	= "artista-id";
  private static final String ARTISTA_NOME_KEY	= "artista-nome";
  private static final String ARTISTA_COGNOME_KEY	= "artista-cognome";
  private static final String ARTISTA_ALIAS_KEY	= "artista-alias";
  private static final String QUARTIERE_ID_KEY	= "quartiereID";
  private static final String QUARTIERE_KEY	= "quartiere";
  private static final String LAT_KEY	= "lat";
  private static final String LNG_KEY	= "lng";
  private static final String ORDINAMENTO_KEY	= "ordinamento";
  private static final String INDIRIZZO_KEY	= "indirizzo";
  private static final String SITO_WEB_KEY	= "sito-web";
  private static final String SITO_WEB_ETICKETING_KEY	= "sito-web-eticketing";
  private static final String EMAIL_INFO_KEY	= "email-info";
  private static final String EMAIL_PRENOTAZIONE_KEY	= "email-prenotazione";
  private static final String TEL_INFO_KEY	= "tel-info";
  private static final String TEL_PRENOTAZIONE_KEY	= "tel-prenotazione";
  private static final String SHARE_URL_KEY	= "share-url";
  private static final String SHARE_TEXT_KEY	= "share-text";
  private static final String DESCRIZIONE_KEY	= "descrizione";
  private static final String DESCRIZIONE_BREVE_KEY	= "descrizione_breve";
  private static final String CURIOSITA_KEY	= "curiosita";
  private static final String TRASPORTO_KEY	= "trasporto";
  private static final String ORARIO_KEY	= "orario";
  private static final String PREZZO_KEY	= "prezzo";
  private static final String COSTO_KEY	= "costo";
  private static final String SEGNALATO_DA_KEY	= "segnalato-da";
  private static final String DURATA_VISITA_KEY	= "durata-visita";
  private static final String INIZIO_REALIZZAZIONE_KEY	= "inizio-realizzazione";
  private static final String FINE_REALIZZAZIONE_KEY	= "fine-realizzazione";
  private static final String STELLE_KEY	= "stelle";
  private static final String FLAG_GRATIS_KEY	= "flag-gratis";
  private static final String FLAG_FAMIGLIA_KEY	= "flag-famiglia";
  private static final String FLAG_DISABILI_KEY	= "flag-disabili";
  private static final String FLAG_RISTORANTE_KEY	= "flag-ristorante";
  private static final String FLAG_BOOKSHOP_KEY	= "flag-bookshop";
  private static final String FLAG_PIOGGIA_KEY	= "flag-pioggia";
  private static final String FLAG_CODE_KEY	= "flag-code";
  private static final String FLAG_RACCOMANDATO_KEY	= "flag-raccomandato";
  private static final String FLAG_WIFI_KEY	= "flag-wifi";
  private static final String FLAG_BUSINESS_KEY	= "flag-business";
  private static final String FLAG_PISCINA_KEY	= "flag-piscina";
  private static final String FLAG_GIARDINO_KEY	= "flag-giardino";
  private static final String FLAG_SPA_KEY	= "flag-spa";
  private static final String FLAG_PANORAMA_KEY	= "flag-panorama";
  private static final String FLAG_BICI_KEY	= "flag-bici";
  private static final String FLAG_PERCORSI_KEY	= "flag-percorsi";
  private static final String FLAG_LETTURA_KEY	= "flag_lettura";
  private static final String FOTO_PICCOLA_FOTOID_KEY	= "foto-piccola-fotoID";
  private static final String FOTO_PICCOLA_KEY	= "foto_piccola";
  private static final String FOTO_MEDIA_FOTOID_KEY	= "foto-media-fotoID";
  private static final String FOTO_MEDIA_KEY	= "foto-media";
  private static final String OPERE_LIST_NUM_KEY	= "opere-list-num";
	

	
 
  /**
   * Both maps must be non-null. A poi with a missing poiID or tipo-poi is stored under the empty
   * string, because optString returns "" for an absent key.
   */
  public static void parse(Context ctx, HashMap<String, PoiBean> items, HashMap<String, List<String>> categories) {

		// millis1 is taken before the asset is read and millis2 after it, so the final trace
		// reports the total time and the parsing time separately.
		long millis1 = System.currentTimeMillis();
		JSONArray json = null;
		// If reading fails this is "", which the JSONArray constructor rejects with a
		// JSONException, so the method logs the error and returns with both maps unchanged.
		String data = buildJsonData(ctx);
		long millis2 = System.currentTimeMillis();
		try {
			json = new JSONArray(data);
		}catch (JSONException je) {
			Log.e("ff", "/!\\ JsonException on poi.json", je);
			return;
		}
	 
		// Each element has its own try, so a bad element only loses that one poi.
		for (int i = 0; i < json.length(); i++) {
			try {

				// Throws when the element is not a JSON object; the catch below then skips it.
				JSONObject jObj = json.getJSONObject(i);
				PoiBean pb = new PoiBean();
				

				String poiID = jObj.optString(POI_ID_KEY); 				// essendo primary key, lo usiamo come id cerca poi.
				String tipoPoi = jObj.optString(TIPO_POI_KEY); 			// categoria di visualizzazione

			    pb.setPoiID(poiID);
			    pb.setTipoPoi(tipoPoi);
				// optLong and optInt return 0 when the key is absent or its value cannot be read
				// as a number.
				pb.setLastmod(jObj.optLong(LASTMOD_KEY));
				pb.setNome(jObj.optString(NOME_KEY));
				pb.setPadre_poiID(jObj.optString(PADRE_POI_ID_KEY));
				pb.setPadre(jObj.optString(PADRE_KEY));
				pb.setTipologiaID(jObj.optInt(TIPOLOGIA_ID_KEY));
				pb.setSottotipoPoiTipologiaRef(jObj.optString(SOTTOTIPO_POI_TIPOLOGIA_REF_KEY));
				pb.setSottotipoPoiTipologiaId(jObj.optInt(SOTTOTIPO_POI_TIPOLOGIA_ID_KEY));
				pb.setSottotipoPoi(jObj.optString(SOTTOTIPO_POI_KEY));
				pb.setArtistaId(jObj.optInt(ARTISTA_ID_KEY));
				pb.setArtistaNome(jObj.optString(ARTISTA_NOME_KEY));
				pb.setArtistaCognome(jObj.optString(ARTISTA_COGNOME_KEY));
				pb.setArtistaAlias(jObj.optString(ARTISTA_ALIAS_KEY));
				pb.setQuartiereID(jObj.optString(QUARTIERE_ID_KEY));
				pb.setQuartiere(jObj.optString(QUARTIERE_KEY));
				// Coordinates are kept as the strings found in the JSON, with no numeric check at
				// this point.
				pb.setLat(jObj.optString(LAT_KEY));
				pb.setLng(jObj.optString(LNG_KEY));
				pb.setOrdinamento(jObj.optString(ORDINAMENTO_KEY));
				pb.setIndirizzo(jObj.optString(INDIRIZZO_KEY));
				pb.setSitoWeb(jObj.optString(SITO_WEB_KEY));
				pb.setSitoWebEticketing(jObj.optString(SITO_WEB_ETICKETING_KEY));
				pb.setEmailInfo(jObj.optString(EMAIL_INFO_KEY));
				pb.setEmailPrenotazione(jObj.optString(EMAIL_PRENOTAZIONE_KEY));
				pb.setTelInfo(jObj.optString(TEL_INFO_KEY));
				pb.setTelPrenotazione(jObj.optString(TEL_PRENOTAZIONE_KEY));
				pb.setShareUrl(jObj.optString(SHARE_URL_KEY));
				pb.setShareText(jObj.optString(SHARE_TEXT_KEY));
				pb.setDescrizione(jObj.optString(DESCRIZIONE_KEY));
				pb.setDescrizioneBreve(jObj.optString(DESCRIZIONE_BREVE_KEY));
				pb.setCuriosita(jObj.optString(CURIOSITA_KEY));
				pb.setTrasporto(jObj.optString(TRASPORTO_KEY));
				pb.setOrario(jObj.optString(ORARIO_KEY));
				pb.setPrezzo(jObj.optString(PREZZO_KEY));
				pb.setCosto(jObj.optString(COSTO_KEY));
				pb.setSegnalatoDa(jObj.optString(SEGNALATO_DA_KEY));
				pb.setDurataVisita(jObj.optString(DURATA_VISITA_KEY));
				pb.setInizioRealizzazione(jObj.optString(INIZIO_REALIZZAZIONE_KEY));
				pb.setFineRealizzazione(jObj.optString(FINE_REALIZZAZIONE_KEY));
				pb.setStelle(jObj.optString(STELLE_KEY));
				// Flags are also stored as strings: optString renders a JSON boolean true as
				// "true" and a number 1 as "1", and an absent key as "".
				pb.setFlagGratis(jObj.optString(FLAG_GRATIS_KEY));
				pb.setFlagFamiglia(jObj.optString(FLAG_FAMIGLIA_KEY));
				pb.setFlagDisabili(jObj.optString(FLAG_DISABILI_KEY));
				pb.setFlagRistorante(jObj.optString(FLAG_RISTORANTE_KEY));
				pb.setFlagBookShop(jObj.optString(FLAG_BOOKSHOP_KEY));
				pb.setFlagPioggia(jObj.optString(FLAG_PIOGGIA_KEY));
				pb.setFlagCode(jObj.optString(FLAG_CODE_KEY));
				pb.setFlagRaccomandato(jObj.optString(FLAG_RACCOMANDATO_KEY));
				pb.setFlagWifi(jObj.optString(FLAG_WIFI_KEY));
				pb.setFlagBusiness(jObj.optString(FLAG_BUSINESS_KEY));
				pb.setFlagPiscina(jObj.optString(FLAG_PISCINA_KEY));
				pb.setFlagGiardino(jObj.optString(FLAG_GIARDINO_KEY));
				pb.setFlagSpa(jObj.optString(FLAG_SPA_KEY));
				pb.setFlagPanorama(jObj.optString(FLAG_PANORAMA_KEY));
				pb.setFlagBici(jObj.optString(FLAG_BICI_KEY));
				pb.setFlagPercorsi(jObj.optString(FLAG_PERCORSI_KEY));
				pb.setFlagLettura(jObj.optString(FLAG_LETTURA_KEY));
				pb.setFotoPiccolaFotoID(jObj.optString(FOTO_PICCOLA_FOTOID_KEY));
				pb.setFotoPiccola(jObj.optString(FOTO_PICCOLA_KEY));
				pb.setFotoMediaFotoID(jObj.optString(FOTO_MEDIA_FOTOID_KEY));
				pb.setFotoMedia(jObj.optString(FOTO_MEDIA_KEY));
				// Absent or non-numeric values give 0 here.
				pb.setOpereListNum(jObj.optInt(OPERE_LIST_NUM_KEY));
	
				
				
				// A repeated poiID replaces the earlier bean, while its id is still appended to
				// the category list again.
				items.put(poiID, pb);
				
				// The first poi of a category creates its list; later ones append, so ids keep
				// their order in the array. For example, ids A, B, C with tipo-poi x, y, x give
				// x→[A, C] and y→[B].
				if (!categories.containsKey(tipoPoi)){
					List<String> newList = new ArrayList<String>();
					newList.add(poiID);
					categories.put(tipoPoi, newList);
				} else {
					categories.get(tipoPoi).add(poiID);
				}

			} catch (JSONException je) {
				//^ Handle the exception here, otherwise the rest of the items won't be parsed!
				Log.e("ff", "/!\\ JsonException on json, objPosition #" + i, je);
			}
		}
		long millis3 = System.currentTimeMillis();
		// The count is the size of the whole items map, so it includes any entries that were in it
		// before this call.
		Tools.trace("Parsing Completed! There are #"+ items.size() + " items, time elapsed: "+ (millis3- millis1) + "ms, parsing time: " + (millis3 - millis2) + "ms");
	}
 
	/**
	 * Returns the full text of the poi.json asset, or "" if opening or reading it throws an
	 * IOException.
	 */
	private static String buildJsonData(Context ctx) {
			
		AssetManager mng = ctx.getAssets();
		String data = "";
		try {
			InputStream file = mng.open("poi.json");
			// Reads to the end of the stream, however many reads it takes.
			data = Tools.getStringFromInputStream(file);
			file.close();
		} catch (IOException e) {
			Log.e("ff", "/!\\ IOE on poi.json", e);
		}
		return data;
	}

}
