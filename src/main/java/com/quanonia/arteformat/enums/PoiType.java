/*
 * Lists point-of-interest categories, each with the numeric code that fromString parses, a map pin
 * image name and an itinerary icon resource, which is 0 when there is none. Codes are not unique:
 * kPoiTypeDrink and kPoiTypeLocale share 9, and kPoiTypeTeatri and kPoiTypeTeatro share 17. Lookup
 * by code therefore depends on declaration order, with fromString returning the first match and
 * allFromString returning every match.
 */
package com.quanonia.arteformat.enums;

import com.quanonia.arteformat.R;

import java.util.ArrayList;
import java.util.List;

public enum PoiType {
	
	kPoiAroundMe(8888, "pin_localizzami", 0),
	
	kPoiTypeChiesa(2, "pin_chiese", R.drawable.itinerario_poi_chiese_e_campanili), 
	kPoiTypeMusei(1, "pin_musei", R.drawable.itinerario_poi_musei_e_fondazioni),
	kPoiTypeMonumenti(4, "pin_monumenti", R.drawable.itinerario_poi_palazzi_edifici_monumenti),
	kPoiTypePonti(15, "pin_ico_calli_campi_ponti", R.drawable.itinerario_poi_calli_campi_ponti),
	kPoiTypeIsoleSestrieri(16, "pin_ico_sestrieri_e_isole", R.drawable.itinerario_poi_sestrieri_e_isole),
	kPoiTypeTeatri(17, "pin_ico_teatri", R.drawable.itinerario_poi_teatri),
	kPoiTypeOpere(6, "pin_ico_opera", R.drawable.itinerario_poi_opere),
	
	kPoiTypeEventi(30000, "pin_evento", 0),
	kPoiTypeArtisti(40000, null, 0),
	kPoiTypeApprodo(100000, "pin_approdo", 0),
	kPoiTypeTicketPoint(78700, "tickets", 0),
	kPoiTypeTaxiPoint(78701, "taxi", 0),
	kPoiTypeGondolePoint(78702, "gondole", 0),
	kPoiTypeGondoleTraghettoPoint(78703, "gondole_traghetto", 0),
	
	//INCITTA
	kPoiTypeRistoranti(7, "pin_mangiare", 0),
	kPoiTypeDrink(9, "pin_drink", 0),
	kPoiTypeShopping(10, "pin_shopping", 0),
	kPoiTypeMercati(18, "pin_ico_mercati", 0),
	kPoiTypeBiblio(11, "pin_biblio", 0),
	kPoiTypeGalleriaArte(3, "pin_arte", 0),
	kPoiTypeParco(5, "pin_parco", 0),
	kPoiTypeLocale(9, null, 0),
	
	kPoiTypeTeatro(17, null, R.drawable.itinerario_poi_teatri),
	
	PoiTypeCinemaTeatri(25, "pin_cinema_e_teatri", 0),
	
	kPoiTypeVinicole(14, "pin_azienda_vinicola_map", 0),
	KPoiTypeAreeScavo(24, "pin_aree_di_scavo", 0),
	
	kPoiTypeSpiagge(27, "spiagge", R.drawable.spiagge),
	
	PoiTypeHotel(8, "dormire", 0),
	kPoiTypeApprofondimento(19, "approfondimento", 0),
	
	kPoiTypeRioniPiazzeView(26, "pin_rioni_piazze_vie", 0),
	
	kPoiTypeAll(0, "pin_veditutti", 0);
	
	
	
	/**
	 * Stored as a name rather than a resource id. It is null for kPoiTypeArtisti, kPoiTypeLocale
	 * and kPoiTypeTeatro.
	 */
	private String imageName;
	private int value;
	private int itinerariIconResID;
	
	private PoiType(int value, String imageName, int itinerariIconResID){
		this.value = value;
		this.imageName = imageName;
		this.itinerariIconResID = itinerariIconResID;
	}
	
	public int getValue(){
		return this.value;
	}

	public String getImageName() {
		return imageName;
	}
	
	public int getItinerariIconResID(){
		return itinerariIconResID;
	}
	
	/**
	 * Decimal text of the code, for example "17" for kPoiTypeTeatri.
	 */
	public String getStringValue(){
		return this.value + "";
	}
	
	/**
	 * Throws NumberFormatException for null or non-numeric text. An unknown code such as "99"
	 * falls back to kPoiTypeAll, and so does "0". "17" returns kPoiTypeTeatri, never
	 * kPoiTypeTeatro.
	 */
	public static PoiType fromString(String tipoPoi) {
		int tipo = Integer.parseInt(tipoPoi);
		
		for (PoiType type : PoiType.values()) {
			if (type.getValue() == tipo) {
				return type;
			}
		}
		
		return PoiType.kPoiTypeAll;
	}
	
	/**
	 * Unlike fromString, an unknown code gives an empty list, not kPoiTypeAll; "9" gives
	 * [kPoiTypeDrink, kPoiTypeLocale].
	 */
	public static List<PoiType> allFromString(String tipoPoi) {
		List<PoiType> items = new ArrayList<PoiType>();
		
		int tipo = Integer.parseInt(tipoPoi);
		
		for (PoiType type : PoiType.values()) {
			if (type.getValue() == tipo) {
				items.add(type);
			}
		}
		
		return items;
	}
	
}
