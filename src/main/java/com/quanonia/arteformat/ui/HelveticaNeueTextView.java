/*
 * TextView that sets the Helvetica Neue typeface on itself whichever constructor creates it, so
 * views built from layout XML and from code look the same.
 */
package com.quanonia.arteformat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanonia.arteformat.utils.FontManager;

/**
 * 
 * TextView subclass that loads the Helvetica Neue font in its constructor
 */
public class HelveticaNeueTextView extends TextView {

	public HelveticaNeueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public HelveticaNeueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public HelveticaNeueTextView(Context context) {
		super(context);
		setup(context);
	}

	private void setup(Context context) {
		// The typeface comes from the shared FontManager cache, so later views reuse the Typeface
		// already loaded for this font.
		setTypeface(FontManager.getInstance(context).getTypeFace(FontManager.FontType.HELVETICA_NEUE));
	}
}
