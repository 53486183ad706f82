/*
 * Maps each menu entry to an icon, a line colour and the PoiType its items belong to, and
 * fromPoiType goes the other way. Every entry uses the same colour.
 */
package com.quanonia.arteformat.enums;

import com.quanonia.arteformat.R;

import java.util.List;

public enum DaVedereMenuType {

	CHIESE_E_CAMPANILI(R.drawable.chiese_e_campanili, R.color.red, PoiType.kPoiTypeChiesa),
	MUSEI_E_FONDAZIONI(R.drawable.musei_e_fondazioni, R.color.red, PoiType.kPoiTypeMusei),
	PALAZZI_EDIFICI_E_MONUMENTI(R.drawable.palazzi_edifici_e_monumenti, R.color.red, PoiType.kPoiTypeMonumenti),
	CAMPI_CALLI_PONTI(R.drawable.campielli_e_ponti, R.color.red, PoiType.kPoiTypePonti),
	SESTRIERI_ISOLE(R.drawable.sestieri_e_isole, R.color.red, PoiType.kPoiTypeIsoleSestrieri),
	TEATRI(R.drawable.teatri, R.color.red, PoiType.kPoiTypeTeatri),
	OPERE(R.drawable.opere, R.color.red, PoiType.kPoiTypeOpere);
	
	private int iconResID;
	private int colorLineResID;
	private PoiType type;
	
	DaVedereMenuType(int iconResID, int colorLineResID, PoiType type) {
		this.colorLineResID = colorLineResID;
		this.iconResID = iconResID;
		this.type = type;
	}
	
	public int getIconResID() {
		return iconResID;
	}
	
	public int getColorLineResID() {
		return colorLineResID;
	}
	
	public PoiType getPoiType() {
		return type;
	}
	
	/**
	 * Returns the first constant in declaration order whose type is in the list, and null when
	 * nothing matches or the list is empty. For [kPoiTypeMusei, kPoiTypeChiesa] it returns
	 * CHIESE_E_CAMPANILI, because that constant is checked first.
	 */
	public static DaVedereMenuType fromPoiType(List<PoiType> pt) {
		DaVedereMenuType res = null;
		for (DaVedereMenuType type : DaVedereMenuType.values()) {
			if (pt.contains(type.type)) {
				res = type;	
				break;
			}
		}
		
		return res;
	}
}

/*

Chiese e campanili
Musei e fondazioni
Palazzi, edifici e monumenti
Campi, calli e ponti
Sestieri e isole
Teatri
Opere

*/
