/*
 * Base type for points of interest that can be serialized, sorted and compared. Subclasses supply
 * the ID, type code, name, coordinates, share data and photo through abstract getters, and this
 * class builds ordering, equality and a position check on top of them. compareTo ranks POIs by a
 * weight derived from the numeric type code, with higher weights first. It breaks ties with
 * ordine, then ordinamento, then the name.
 */
package com.quanonia.arteformat.beans;

import com.quanonia.arteformat.enums.PoiType;

import java.io.Serializable;

public abstract class AbstractPoi 
implements Serializable, Comparable<AbstractPoi> {

	private static final long serialVersionUID = -6574701231644877411L;

	public abstract String getPoiID();

	public abstract String getTipoPoi();

	public abstract String getShareURL();

	public abstract String getShareText();

	public abstract String getName();

	public abstract String getLatitudeAsString();

	public abstract String getLongitudeAsString();

	public abstract String getIndirizzo();

	public abstract double getLatitude();

	public abstract double getLongitude();

	public abstract String getDescrizione();

	public abstract String getFoto();

	//get from PoiType
	@Override
	public int compareTo(AbstractPoi another) {

		// Both sides go through the same string-to-weight mapping, so the type code must be a
		// decimal integer string for any specific weight to apply.
		int currValue = getValueFromPoiType(getTipoPoi());
		int anotherCurrValue = another.getValueFromPoiType(another.getTipoPoi());

		// Subtracting this weight from the other one puts higher weights first; a type weighted 10
		// against one weighted 6 gives 6 - 10 = -4, so the 10 sorts earlier.
		int diff = anotherCurrValue - currValue;

		// Tie-breakers apply only when both sides have the same key set: ordine first, then
		// ordinamento, otherwise the name in natural string order, where a null name on this side
		// throws NullPointerException.
		if (diff == 0) {
			if (ordine != null && another.ordine != null) {
				diff = ordine.compareTo(another.ordine);
			} else if (ordinamento != null && another.ordinamento != null) {
				diff = ordinamento.compareTo(another.ordinamento);
			} else {
				diff = getName().compareTo(another.getName());
			}
		}

		return diff;
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof AbstractPoi) {
			AbstractPoi p = (AbstractPoi) o;
			// Equality rests on the POI ID alone, and this object's ID must be non-null.
			equal = this.getPoiID().equals(p.getPoiID());
		}
		return equal;
	}
	
	public boolean isPositionValid() {
		// Both coordinates must be strictly positive, so a zero value, as ArtistaJB always
		// returns, counts as no position.
		return (getLatitude() > 0 && getLongitude() > 0);
	}

	private int getValueFromPoiType(String tipoPoiS) {
		// A null or non-numeric type string makes parseInt throw, leaving -1, which is then
		// matched like any other code.
		int tipoPoi = -1;

		try {
			tipoPoi = Integer.parseInt(tipoPoiS);
		} catch (NumberFormatException e) {
		}

		// Codes matching none of the listed types get 1, placing them after Opere (6) and before
		// Artisti (0).
		int value = 1;

		if (tipoPoi == PoiType.kPoiTypeIsoleSestrieri.getValue()) {
			value = 10;
		} else if (tipoPoi == PoiType.kPoiTypeChiesa.getValue()) {
			value = 9;
		} else if (tipoPoi == PoiType.kPoiTypeMonumenti.getValue()) {
			value = 8;
		} else if (tipoPoi == PoiType.kPoiTypeOpere.getValue()) {
			value = 6;
		} else if (tipoPoi == PoiType.kPoiTypeArtisti.getValue()) {
			value = 0;
		}

		return value;
	}

	/**
	 * Optional sort keys, read by compareTo only when both compared POIs have the same key set.
	 */
	public Integer ordine;
	public Integer ordinamento;
}
