/*
 * Holds one Poi record as a mutable container of 62 private fields, with no logic beyond storing
 * values and handing them back. An instance is filled in one of two ways: all at once through the
 * positional constructor, or field by field by calling the no-argument constructor and then the
 * setters. Both ways end in the same kind of state. Every getter returns its field as stored, and
 * every setter overwrites its field without checks, so nulls, empty strings and any int or long
 * value pass through unchanged. The only derived output is toString, which prints every field in
 * declaration order.
 */
package com.quanonia.arteformat.beans;

/**
 * There is no equals or hashCode override. Two instances with identical field values are therefore
 * equal only if they are the same object, and a set or map key built on this class compares by
 * identity.
 */
public class PoiBean {
	
	
	/**
	 * poiID is a String here, while PoiItemJB carries its poi_ID as an int. Matching the two needs
	 * a conversion, and Integer.parseInt throws NumberFormatException on text that is not a whole
	 * number.
	 */
	private String poiID;
	/**
	 * lastmod is a primitive long, so an unset value reads as 0 rather than null. Nothing in this
	 * class fixes its unit or range.
	 */
	private long lastmod;
	private String nome;
	
	/**
	 * padre_poiID and padre are set separately, and nothing ties one to the other. Nothing checks
	 * that padre_poiID differs from poiID either, so a record can name itself here.
	 */
	private String padre_poiID;
	private String padre;
	
	/**
	 * tipologiaID is an int and tipoPoi is text, each stored on its own. An unset tipologiaID
	 * reads as 0, which cannot be told apart from an ID that really is 0.
	 */
	private int tipologiaID;
	private String tipoPoi;
	
	/**
	 * sottotipoPoiTipologiaRef and sottotipoPoiTipologiaId share a stem but differ in type. Each
	 * is stored by its own setter, so the two can disagree, and the result depends on which one a
	 * reader uses.
	 */
	private String sottotipoPoiTipologiaRef;
	private int sottotipoPoiTipologiaId;
	private String sottotipoPoi;
	
	/**
	 * artistaId reads 0 after the no-argument constructor, and the three text fields below it read
	 * null. Joining them with + prints the word null for any missing part.
	 */
	private int artistaId;
	private String artistaNome;
	private String artistaCognome;
	private String artistaAlias;
	
	/**
	 * quartiereID is text, unlike tipologiaID and artistaId, which are int. Code that treats all
	 * IDs alike has to handle both types.
	 */
	private String quartiereID;
	private String quartiere;
	/**
	 * lat and lng are Strings, so no parsing or range check happens here. A caller that needs
	 * numbers must parse them, and Double.parseDouble throws NullPointerException on null and
	 * NumberFormatException on malformed text.
	 */
	private String lat;
	private String lng;
	
	/**
	 * ordinamento is a String here but an int in PoiItemJB, whose compareTo subtracts it. Compared
	 * as text instead, "10" sorts before "9".
	 */
	private String ordinamento;
	
	private String indirizzo;
	private String sitoWeb;
	private String sitoWebEticketing;
	private String emailInfo;
	private String emailPrenotazione;
	private String telInfo;
	private String telPrenotazione;
	
	/**
	 * shareUrl and shareText are stored verbatim. No URL syntax or length check is applied.
	 */
	private String shareUrl;
	private String shareText;
	
	private String descrizione;
	private String descrizioneBreve;
	private String curiosita;
	private String trasporto;
	private String orario;
	/**
	 * prezzo and costo are both free text with no numeric form. Any arithmetic on them needs
	 * parsing by the caller.
	 */
	private String prezzo;
	private String costo;
	private String segnalatoDa;
	
	private String durataVisita;
	private String inizioRealizzazione;
	private String fineRealizzazione;
	/**
	 * stelle is held as text, so a numeric comparison such as a minimum rating needs parsing
	 * first.
	 */
	private String stelle;
	
	/**
	 * The flag fields are Strings rather than booleans, so this class neither limits nor
	 * normalises their values. An unset flag is null, not false, and a check such as equals must
	 * be called on a constant or guarded against null.
	 */
	private String flagGratis;
	private String flagFamiglia;
	private String flagDisabili;
	private String flagRistorante;
	private String flagBookShop;
	private String flagPioggia;
	private String flagCode;
	private String flagRaccomandato;	
	private String flagWifi;
	private String flagBusiness;
	private String flagPiscina;
	private String flagGiardino;
	private String flagSpa;
	private String flagPanorama;
	private String flagBici;
	private String flagPercorsi;
	private String flagLettura;
	
	/**
	 * Each photo is held as an ID plus a second String, and each has its own setter. Updating one
	 * without the other leaves the pair out of step, and nothing here detects that.
	 */
	private String fotoPiccolaFotoID;
	private String fotoPiccola; 
	private String fotoMediaFotoID;
	private String fotoMedia;

	/**
	 * opereListNum is stored, not computed, so it stays at whatever value was last set even if a
	 * related list changes. It reads 0 when unset.
	 */
	private int opereListNum;

	
	/**
	 * Leaves every reference field null and every int field and lastmod at 0. Getters called
	 * before the setters return those defaults without error.
	 */
	public PoiBean() {
		
	}


	/**
	 * Takes all 62 values positionally, in the same order as the field declarations. Long runs of
	 * neighbouring parameters are all String, so swapping two arguments still compiles and
	 * silently stores values in the wrong fields. Adding a field means changing the parameter
	 * list, the assignments and toString together.
	 */
	public PoiBean(String poiID, long lastmod, String nome, String padre_poiID,
			String padre, int tipologiaID, String tipoPoi,
			String sottotipoPoiTipologiaRef, int sottotipoPoiTipologiaId,
			String sottotipoPoi, int artistaId, String artistaNome,
			String artistaCognome, String artistaAlias, String quartiereID,
			String quartiere, String lat, String lng, String ordinamento,
			String indirizzo, String sitoWeb, String sitoWebEticketing,
			String emailInfo, String emailPrenotazione, String telInfo,
			String telPrenotazione, String shareUrl, String shareText,
			String descrizione, String descrizioneBreve, String curiosita,
			String trasporto, String orario, String prezzo, String costo,
			String segnalatoDa, String durataVisita,
			String inizioRealizzazione, String fineRealizzazione,
			String stelle, String flagGratis, String flagFamiglia,
			String flagDisabili, String flagRistorante, String flagBookShop,
			String flagPioggia, String flagCode, String flagRaccomandato,
			String flagWifi, String flagBusiness, String flagPiscina,
			String flagGiardino, String flagSpa, String flagPanorama,
			String flagBici, String flagPercorsi, String flagLettura,
			String fotoPiccolaFotoID, String fotoPiccola,
			String fotoMediaFotoID, String fotoMedia, int opereListNum) {
		
		// Only references are copied. String is immutable, so the caller cannot later change the
		// text this object holds through the same reference.
		this.poiID = poiID;
		this.lastmod = lastmod;
		this.nome = nome;
		this.padre_poiID = padre_poiID;
		this.padre = padre;
		this.tipologiaID = tipologiaID;
		this.tipoPoi = tipoPoi;
		this.sottotipoPoiTipologiaRef = sottotipoPoiTipologiaRef;
		this.sottotipoPoiTipologiaId = sottotipoPoiTipologiaId;
		this.sottotipoPoi = sottotipoPoi;
		this.artistaId = artistaId;
		this.artistaNome = artistaNome;
		this.artistaCognome = artistaCognome;
		this.artistaAlias = artistaAlias;
		this.quartiereID = quartiereID;
		this.quartiere = quartiere;
		this.lat = lat;
		this.lng = lng;
		this.ordinamento = ordinamento;
		this.indirizzo = indirizzo;
		this.sitoWeb = sitoWeb;
		this.sitoWebEticketing = sitoWebEticketing;
		this.emailInfo = emailInfo;
		this.emailPrenotazione = emailPrenotazione;
		this.telInfo = telInfo;
		this.telPrenotazione = telPrenotazione;
		this.shareUrl = shareUrl;
		this.shareText = shareText;
		this.descrizione = descrizione;
		this.descrizioneBreve = descrizioneBreve;
		this.curiosita = curiosita;
		this.trasporto = trasporto;
		this.orario = orario;
		this.prezzo = prezzo;
		this.costo = costo;
		this.segnalatoDa = segnalatoDa;
		this.durataVisita = durataVisita;
		this.inizioRealizzazione = inizioRealizzazione;
		this.fineRealizzazione = fineRealizzazione;
		this.stelle = stelle;
		this.flagGratis = flagGratis;
		this.flagFamiglia = flagFamiglia;
		this.flagDisabili = flagDisabili;
		this.flagRistorante = flagRistorante;
		this.flagBookShop = flagBookShop;
		this.flagPioggia = flagPioggia;
		this.flagCode = flagCode;
		this.flagRaccomandato = flagRaccomandato;
		this.flagWifi = flagWifi;
		this.flagBusiness = flagBusiness;
		this.flagPiscina = flagPiscina;
		this.flagGiardino = flagGiardino;
		this.flagSpa = flagSpa;
		this.flagPanorama = flagPanorama;
		this.flagBici = flagBici;
		this.flagPercorsi = flagPercorsi;
		this.flagLettura = flagLettura;
		this.fotoPiccolaFotoID = fotoPiccolaFotoID;
		this.fotoPiccola = fotoPiccola;
		this.fotoMediaFotoID = fotoMediaFotoID;
		this.fotoMedia = fotoMedia;
		this.opereListNum = opereListNum;
	}


	public String getPoiID() {
		return poiID;
	}


	/**
	 * Overwrites the ID without any check. Nothing here is derived from poiID, so later reads and
	 * toString see the new value at once.
	 */
	public void setPoiID(String poiID) {
		this.poiID = poiID;
	}


	public long getLastmod() {
		return lastmod;
	}


	/**
	 * Accepts any long, including negative values and values older than the current one; no
	 * ordering against the previous value is enforced.
	 */
	public void setLastmod(long lastmod) {
		this.lastmod = lastmod;
	}


	public String getNome() {
		return nome;
	}


	public void setNome(String nome) {
		this.nome = nome;
	}


	public String getPadre_poiID() {
		return padre_poiID;
	}


	public void setPadre_poiID(String padre_poiID) {
		this.padre_poiID = padre_poiID;
	}


	public String getPadre() {
		return padre;
	}


	public void setPadre(String padre) {
		this.padre = padre;
	}


	public int getTipologiaID() {
		return tipologiaID;
	}


	public void setTipologiaID(int tipologiaID) {
		this.tipologiaID = tipologiaID;
	}


	public String getTipoPoi() {
		return tipoPoi;
	}


	public void setTipoPoi(String tipoPoi) {
		this.tipoPoi = tipoPoi;
	}


	public String getSottotipoPoiTipologiaRef() {
		return sottotipoPoiTipologiaRef;
	}


	public void setSottotipoPoiTipologiaRef(String sottotipoPoiTipologiaRef) {
		this.sottotipoPoiTipologiaRef = sottotipoPoiTipologiaRef;
	}


	public int getSottotipoPoiTipologiaId() {
		return sottotipoPoiTipologiaId;
	}


	public void setSottotipoPoiTipologiaId(int sottotipoPoiTipologiaId) {
		this.sottotipoPoiTipologiaId = sottotipoPoiTipologiaId;
	}


	public String getSottotipoPoi() {
		return sottotipoPoi;
	}


	public void setSottotipoPoi(String sottotipoPoi) {
		this.sottotipoPoi = sottotipoPoi;
	}


	public int getArtistaId() {
		return artistaId;
	}


	public void setArtistaId(int artistaId) {
		this.artistaId = artistaId;
	}


	public String getArtistaNome() {
		return artistaNome;
	}


	public void setArtistaNome(String artistaNome) {
		this.artistaNome = artistaNome;
	}


	public String getArtistaCognome() {
		return artistaCognome;
	}


	public void setArtistaCognome(String artistaCognome) {
		this.artistaCognome = artistaCognome;
	}


	public String getArtistaAlias() {
		return artistaAlias;
	}


	public void setArtistaAlias(String artistaAlias) {
		this.artistaAlias = artistaAlias;
	}


	public String getQuartiereID() {
		return quartiereID;
	}


	public void setQuartiereID(String quartiereID) {
		this.quartiereID = quartiereID;
	}


	public String getQuartiere() {
		return quartiere;
	}


	public void setQuartiere(String quartiere) {
		this.quartiere = quartiere;
	}


	public String getLat() {
		return lat;
	}


	/**
	 * Stores the text as given, so a value with a comma as decimal separator, or with surrounding
	 * spaces, is kept exactly and left for the caller to parse.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}


	public String getLng() {
		return lng;
	}


	/**
	 * Setting lng does not touch lat, so a caller updating a position must set both.
	 */
	public void setLng(String lng) {
		this.lng = lng;
	}


	public String getOrdinamento() {
		return ordinamento;
	}


	public void setOrdinamento(String ordinamento) {
		this.ordinamento = ordinamento;
	}


	public String getIndirizzo() {
		return indirizzo;
	}


	public void setIndirizzo(String indirizzo) {
		this.indirizzo = indirizzo;
	}


	public String getSitoWeb() {
		return sitoWeb;
	}


	public void setSitoWeb(String sitoWeb) {
		this.sitoWeb = sitoWeb;
	}


	public String getSitoWebEticketing() {
		return sitoWebEticketing;
	}


	public void setSitoWebEticketing(String sitoWebEticketing) {
		this.sitoWebEticketing = sitoWebEticketing;
	}


	public String getEmailInfo() {
		return emailInfo;
	}


	public void setEmailInfo(String emailInfo) {
		this.emailInfo = emailInfo;
	}


	public String getEmailPrenotazione() {
		return emailPrenotazione;
	}


	public void setEmailPrenotazione(String emailPrenotazione) {
		this.emailPrenotazione = emailPrenotazione;
	}


	public String getTelInfo() {
		return telInfo;
	}


	public void setTelInfo(String telInfo) {
		this.telInfo = telInfo;
	}


	public String getTelPrenotazione() {
		return telPrenotazione;
	}


	public void setTelPrenotazione(String telPrenotazione) {
		this.telPrenotazione = telPrenotazione;
	}


	public String getShareUrl() {
		return shareUrl;
	}


	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}


	public String getShareText() {
		return shareText;
	}


	public void setShareText(String shareText) {
		this.shareText = shareText;
	}


	public String getDescrizione() {
		return descrizione;
	}


	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}


	public String getDescrizioneBreve() {
		return descrizioneBreve;
	}


	public void setDescrizioneBreve(String descrizioneBreve) {
		this.descrizioneBreve = descrizioneBreve;
	}


	public String getCuriosita() {
		return curiosita;
	}


	public void setCuriosita(String curiosita) {
		this.curiosita = curiosita;
	}


	public String getTrasporto() {
		return trasporto;
	}


	public void setTrasporto(String trasporto) {
		this.trasporto = trasporto;
	}


	public String getOrario() {
		return orario;
	}


	public void setOrario(String orario) {
		this.orario = orario;
	}


	public String getPrezzo() {
		return prezzo;
	}


	public void setPrezzo(String prezzo) {
		this.prezzo = prezzo;
	}


	public String getCosto() {
		return costo;
	}


	public void setCosto(String costo) {
		this.costo = costo;
	}


	public String getSegnalatoDa() {
		return segnalatoDa;
	}


	public void setSegnalatoDa(String segnalatoDa) {
		this.segnalatoDa = segnalatoDa;
	}


	public String getDurataVisita() {
		return durataVisita;
	}


	public void setDurataVisita(String durataVisita) {
		this.durataVisita = durataVisita;
	}


	public String getInizioRealizzazione() {
		return inizioRealizzazione;
	}


	public void setInizioRealizzazione(String inizioRealizzazione) {
		this.inizioRealizzazione = inizioRealizzazione;
	}


	public String getFineRealizzazione() {
		return fineRealizzazione;
	}


	public void setFineRealizzazione(String fineRealizzazione) {
		this.fineRealizzazione = fineRealizzazione;
	}


	public String getStelle() {
		return stelle;
	}


	public void setStelle(String stelle) {
		this.stelle = stelle;
	}


	public String getFlagGratis() {
		return flagGratis;
	}


	/**
	 * Stores the text exactly. A value and the same value with a trailing space or a different
	 * letter case remain distinct for any later equals check.
	 */
	public void setFlagGratis(String flagGratis) {
		this.flagGratis = flagGratis;
	}


	public String getFlagFamiglia() {
		return flagFamiglia;
	}


	public void setFlagFamiglia(String flagFamiglia) {
		this.flagFamiglia = flagFamiglia;
	}


	public String getFlagDisabili() {
		return flagDisabili;
	}


	public void setFlagDisabili(String flagDisabili) {
		this.flagDisabili = flagDisabili;
	}


	public String getFlagRistorante() {
		return flagRistorante;
	}


	public void setFlagRistorante(String flagRistorante) {
		this.flagRistorante = flagRistorante;
	}


	public String getFlagBookShop() {
		return flagBookShop;
	}


	public void setFlagBookShop(String flagBookShop) {
		this.flagBookShop = flagBookShop;
	}


	public String getFlagPioggia() {
		return flagPioggia;
	}


	public void setFlagPioggia(String flagPioggia) {
		this.flagPioggia = flagPioggia;
	}


	public String getFlagCode() {
		return flagCode;
	}


	public void setFlagCode(String flagCode) {
		this.flagCode = flagCode;
	}


	public String getFlagRaccomandato() {
		return flagRaccomandato;
	}


	public void setFlagRaccomandato(String flagRaccomandato) {
		this.flagRaccomandato = flagRaccomandato;
	}


	public String getFlagWifi() {
		return flagWifi;
	}


	public void setFlagWifi(String flagWifi) {
		this.flagWifi = flagWifi;
	}


	public String getFlagBusiness() {
		return flagBusiness;
	}


	public void setFlagBusiness(String flagBusiness) {
		this.flagBusiness = flagBusiness;
	}


	public String getFlagPiscina() {
		return flagPiscina;
	}


	public void setFlagPiscina(String flagPiscina) {
		this.flagPiscina = flagPiscina;
	}


	public String getFlagGiardino() {
		return flagGiardino;
	}


	public void setFlagGiardino(String flagGiardino) {
		this.flagGiardino = flagGiardino;
	}


	public String getFlagSpa() {
		return flagSpa;
	}


	public void setFlagSpa(String flagSpa) {
		this.flagSpa = flagSpa;
	}


	public String getFlagPanorama() {
		return flagPanorama;
	}


	public void setFlagPanorama(String flagPanorama) {
		this.flagPanorama = flagPanorama;
	}


	public String getFlagBici() {
		return flagBici;
	}


	public void setFlagBici(String flagBici) {
		this.flagBici = flagBici;
	}


	public String getFlagPercorsi() {
		return flagPercorsi;
	}


	public void setFlagPercorsi(String flagPercorsi) {
		this.flagPercorsi = flagPercorsi;
	}


	public String getFlagLettura() {
		return flagLettura;
	}


	public void setFlagLettura(String flagLettura) {
		this.flagLettura = flagLettura;
	}


	public String getFotoPiccolaFotoID() {
		return fotoPiccolaFotoID;
	}


	public void setFotoPiccolaFotoID(String fotoPiccolaFotoID) {
		this.fotoPiccolaFotoID = fotoPiccolaFotoID;
	}


	public String getFotoPiccola() {
		return fotoPiccola;
	}


	/**
	 * Changes only fotoPiccola. fotoPiccolaFotoID keeps its old value unless setFotoPiccolaFotoID
	 * is also called.
	 */
	public void setFotoPiccola(String fotoPiccola) {
		this.fotoPiccola = fotoPiccola;
	}


	public String getFotoMediaFotoID() {
		return fotoMediaFotoID;
	}


	public void setFotoMediaFotoID(String fotoMediaFotoID) {
		this.fotoMediaFotoID = fotoMediaFotoID;
	}


	public String getFotoMedia() {
		return fotoMedia;
	}


	/**
	 * Changes only fotoMedia. fotoMediaFotoID is left as it was.
	 */
	public void setFotoMedia(String fotoMedia) {
		this.fotoMedia = fotoMedia;
	}


	public int getOpereListNum() {
		return opereListNum;
	}


	/**
	 * Accepts any int, including negative values, since no count is checked against a list here.
	 */
	public void setOpereListNum(int opereListNum) {
		this.opereListNum = opereListNum;
	}


	@Override
	public String toString() {
		// Builds one string by concatenating every field in declaration order. Null fields print
		// as the word null and unset numbers as 0, so the output alone cannot tell an unset field
		// from one that holds the text null. The result includes the full descrizione, the contact
		// fields and everything else, and its length grows with them.
		return "PoiBean [poiID=" + poiID + ", lastmod=" + lastmod + ", nome="
				+ nome + ", padre_poiID=" + padre_poiID + ", padre=" + padre
				+ ", tipologiaID=" + tipologiaID + ", tipoPoi=" + tipoPoi
				+ ", sottotipoPoiTipologiaRef=" + sottotipoPoiTipologiaRef
				+ ", sottotipoPoiTipologiaId=" + sottotipoPoiTipologiaId
				+ ", sottotipoPoi=" + sottotipoPoi + ", artistaId=" + artistaId
				+ ", artistaNome=" + artistaNome + ", artistaCognome="
				+ artistaCognome + ", artistaAlias=" + artistaAlias
				+ ", quartiereID=" + quartiereID + ", quartiere=" + quartiere
				+ ", lat=" + lat + ", lng=" + lng + ", ordinamento="
				+ ordinamento + ", indirizzo=" + indirizzo + ", sitoWeb="
				+ sitoWeb + ", sitoWebEticketing=" + sitoWebEticketing
				+ ", emailInfo=" + emailInfo + ", emailPrenotazione="
				+ emailPrenotazione + ", telInfo=" + telInfo
				+ ", telPrenotazione=" + telPrenotazione + ", shareUrl="
				+ shareUrl + ", shareText=" + shareText + ", descrizione="
				+ descrizione + ", descrizioneBreve=" + descrizioneBreve
				+ ", curiosita=" + curiosita + ", trasporto=" + trasporto
				+ ", orario=" + orario + ", prezzo=" + prezzo + ", costo="
				+ costo + ", segnalatoDa=" + segnalatoDa + ", durataVisita="
				+ durataVisita + ", inizioRealizzazione="
				+ inizioRealizzazione + ", fineRealizzazione="
				+ fineRealizzazione + ", stelle=" + stelle + ", flagGratis="
				+ flagGratis + ", flagFamiglia=" + flagFamiglia
				+ ", flagDisabili=" + flagDisabili + ", flagRistorante="
				+ flagRistorante + ", flagBookShop=" + flagBookShop
				+ ", flagPioggia=" + flagPioggia + ", flagCode=" + flagCode
				+ ", flagRaccomandato=" + flagRaccomandato + ", flagWifi="
				+ flagWifi + ", flagBusiness=" + flagBusiness
				+ ", flagPiscina=" + flagPiscina + ", flagGiardino="
				+ flagGiardino + ", flagSpa=" + flagSpa + ", flagPanorama="
				+ flagPanorama + ", flagBici=" + flagBici + ", flagPercorsi="
				+ flagPercorsi + ", flagLettura=" + flagLettura
				+ ", fotoPiccolaFotoID=" + fotoPiccolaFotoID + ", fotoPiccola="
				+ fotoPiccola + ", fotoMediaFotoID=" + fotoMediaFotoID
				+ ", fotoMedia=" + fotoMedia + ", opereListNum=" + opereListNum
				+ "]";
	}
	
}
