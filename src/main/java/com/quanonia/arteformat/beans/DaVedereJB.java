/*
 * Group of places to see that Gson fills from JSON, with a name, title, icon and a list of
 * PoiItemJB entries. getFileName picks the Italian or English JSON file from the lang resource.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DaVedereJB {
	
	public static final String fileName = "da-vedere.json";
	
	@SerializedName("nome")
	public String nome;
	
	@SerializedName("titolo")
	public String titolo;
	
	@SerializedName("icona")
	public String icona;
	
	/**
	 * The JSON key is "poi", singular, while the field holds the whole list.
	 */
	@SerializedName("poi")
	public ArrayList<PoiItemJB> pois;

	@Override
	public String toString() {
		return "DaVedereJB {" + "nome='" + nome + '\'' + "titolo='" + titolo + '\'' + "icona='" + icona + '\'' + ", pois=" + pois + '}';
	}
	
	public static String getFileName(Context ctx) {
		String lang = ctx.getString(R.string.lang);
		
		// Any lang value other than "it" selects the English file.
		if ("it".equals(lang)) {
			return fileName;
		}
		else {
			return "da-vedere_en.json";	
		}	
	}
}
