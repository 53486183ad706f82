/*
 * Loads typeface files from the app's "fonts" asset folder and keeps each one in a map once
 * created, behind a single shared instance.
 */
package com.quanonia.arteformat.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Manager for cached typefaces
 */
public class FontManager {

	private Context ctx;

	public enum FontType {
		FRANCOIS_ONE("FrancoisOne.ttf"), HELVETICA_NEUE("HelveticaNeue.ttf"), HELVETICA_NEUE_BOLD(
				"HelveticaNeueBold.ttf"), HELVETICA_NEUE_ITALIC("HelveticaNeueItalic.ttf"), HELVETICA_NEUE_BOLD_ITALIC(
				"HelveticaNeueBoldItalic.ttf"), LATO("Lato-Regular.ttf"), LATO_BOLD("Lato-Bold.ttf"), LATO_ITALIC(
				"Lato-Italic.ttf"),LATO_BOLD_ITALIC(
				"Lato-BoldItalic.ttf"),ROBOTO_ITALIC("Roboto-Italic.ttf");

		private final String pathFolder = "fonts";
		private String fileName;

		private FontType(String fileName) {
			this.fileName = fileName;
		}

		public String getFilePath() {
			// Example: HELVETICA_NEUE gives "fonts/HelveticaNeue.ttf".
			return pathFolder + "/" + fileName;
		}
	}

	private HashMap<FontType, Typeface> typefaces;
	private static FontManager fManager = null;

	private FontManager(Context ctx) {
		this.ctx = ctx;
		typefaces = new HashMap<FontType, Typeface>();
	}

	/**
	 * The first Context passed is kept and used for every later load; contexts passed afterwards
	 * are ignored.
	 */
	public static FontManager getInstance(Context ctx) {
		if (fManager == null) {
			fManager = new FontManager(ctx);
		}
		return fManager;
	}

	public Typeface getTypeFace(FontType fType) {
		// Looks in the cache first and loads from assets only on a miss, so later calls for the
		// same FontType reuse the stored Typeface.
		Typeface tf = typefaces.get(fType);
		if (tf == null) {
			tf = Typeface.createFromAsset(ctx.getAssets(), fType.getFilePath());
			typefaces.put(fType, tf);
		}
		return tf;
	}
}
