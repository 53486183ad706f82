/*
 * Holds a language code and an array of PoiItemJB entries under "tappa", mapped by Gson from the
 * vaporetto list JSON.
 */
package com.quanonia.arteformat.beans;

import android.content.Context;

import com.quanonia.arteformat.R;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class VaporettoListJB {
	
	public static final String fileName = "vaporetto-list.json";
	
	@SerializedName("lang")
	public String lang;

	@SerializedName("tappa")
	public PoiItemJB[] tappa;

	@Override
	public String toString() {
		// Arrays.toString prints "null" for a missing tappa array instead of throwing.
		return "VaporettoList [lang=" + lang + ", tappa="
				+ Arrays.toString(tappa) + "]";
	}
	
	public static String getFileName(Context ctx) {
		final String lang = ctx.getString(R.string.lang);
		return "it".equals(lang) ? fileName : "vaporetto-list_en.json";
	}

}
