/*
 * Holds one Opera record as six String fields that Gson binds to their JSON keys, two of them
 * prefixed opera_, and is Serializable with a fixed version id.
 */
package com.quanonia.arteformat.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Opera  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("opera_poiID")
	public String operaPoiID; 
		
	@SerializedName("opera_ordinamento")
	public String operaOrdinamento; 
		
	@SerializedName("opera")
	public String opera; 
	
	@SerializedName("quartiere")
	public String quartiere; 
	
	@SerializedName("tipo")
	public String tipo; 
	
	@SerializedName("foto")
	public String foto; 

	/**
	 * Lists all six fields for logging; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "Opera [operaPoiID=" + operaPoiID + ", operaOrdinamento="
				+ operaOrdinamento + ", opera=" + opera + ", quartiere="
				+ quartiere + ", tipo=" + tipo + ", foto=" + foto + "]";
	}
	
		

}
