/*
 * Two date formats, each holding the string resource id of its pattern rather than the pattern
 * text itself.
 */
package com.quanonia.arteformat.enums;

import com.quanonia.arteformat.R;

public enum DatePattern {
	
	MEDIUM(R.string.date_format_medium),
	LONG(R.string.date_format_long);
	
	private int pattern;
	
	private DatePattern(int res){
		pattern = res;
	}
	
	public int getPattern() {
		return pattern;
	}
}
