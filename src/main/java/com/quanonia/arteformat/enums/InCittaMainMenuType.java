/*
 * Maps each menu entry to an icon, a colour resource and one PoiType. Two lookups map POI types
 * back to an entry, and both return the first match in declaration order or null.
 */
package com.quanonia.arteformat.enums;

import com.quanonia.arteformat.R;

import java.util.List;

public enum InCittaMainMenuType {
	
	RISTORANTI(R.drawable.in_citta_mangiare, R.color.orange, PoiType.kPoiTypeRistoranti),
	CAFFE_BAR_LOCALITIPICI(R.drawable.in_citta_locali, R.color.purple, PoiType.kPoiTypeLocale),
	SHOPPING(R.drawable.in_citta_shopping, R.color.pink, PoiType.kPoiTypeShopping),	
	MERCATI(R.drawable.icon_mercati, R.color.orange, PoiType.kPoiTypeMercati),
	LIBRERIE_BOOKSHOP(R.drawable.in_citta_librerie, R.color.vaporetto, PoiType.kPoiTypeBiblio),	
	GALLERIE_ARTE(R.drawable.in_citta_gallerie_d_arte, R.color.ocra, PoiType.kPoiTypeGalleriaArte),	
	PARCHI_GIARDINI(R.drawable.in_citta_parchi, R.color.green, PoiType.kPoiTypeParco);	
	
	private int iconResID;
	private int colorResID;
	private PoiType type;
	
	private InCittaMainMenuType(int iconResID, int colorResID, PoiType type) {
		this.colorResID = colorResID;
		this.iconResID = iconResID;
		this.type = type;
	}
	
	public int getIconResID() {
		return iconResID;
	}
	
	public int getColorResID() {
		return colorResID;
	}
	
	public PoiType getPoiType() {
		return type;
	}
	
	/**
	 * Compares by identity, so kPoiTypeDrink finds no entry even though it shares code 9 with
	 * kPoiTypeLocale.
	 */
	public static InCittaMainMenuType fromPoiType(PoiType pt) {
		for (InCittaMainMenuType type : InCittaMainMenuType.values()) {
			if (pt == type.type) 
				return type;
		}
		
		return null;
	}
	
	/**
	 * Accepts a list like the one PoiType.allFromString builds. For "9" that list holds
	 * kPoiTypeDrink and kPoiTypeLocale, and the match on kPoiTypeLocale returns
	 * CAFFE_BAR_LOCALITIPICI.
	 */
	public static InCittaMainMenuType fromPoiType(List<PoiType> pt) {
		for (InCittaMainMenuType type : InCittaMainMenuType.values()) {
			if (pt.contains(type.type)) 
				return type;
		}
		
		return null;
	}
}
