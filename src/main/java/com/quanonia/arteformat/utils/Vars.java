package com.quanonia.arteformat.utils;

import android.graphics.Bitmap;

/**
 * Values shared by the image loading code.
 */
public class Vars {

	/**
	 * Bitmap format of every image the app loads.
	 */
	public static Bitmap.Config imageConfig = Bitmap.Config.RGB_565;
}
