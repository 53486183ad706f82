package com.quanonia.arteformat.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Sort key for a point of interest read with Gson. Keys absent from the JSON leave the ints at 0.
 */
public class PoiItemJB implements Comparable<PoiItemJB>{
	
	@SerializedName("ordine")
	public int ordine;
	@SerializedName("ordinamento")
	public int ordinamento;
	/**
	 * JSON key poi_ID maps to poiId.
	 */
	@SerializedName("poi_ID")
	public int poiId;
	
	@Override
	public String toString() {
		return "Poi [ordine=" + ordine + ", poiId=" + poiId + "]";
	}
	
	@Override
	public int compareTo(PoiItemJB another) {
		
		// By ordine, then by ordinamento, the key of lists that give no ordine; e.g. ordine 3 vs 5
		// gives -2.
		if (this.ordine!=another.ordine) {
			return this.ordine - another.ordine;
		} else {
			return this.ordinamento - another.ordinamento;			
		}
	}
	
}
