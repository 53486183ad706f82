/*
 * Base for pager listeners: it converts a scroll position to a page index, and subclasses supply
 * action.
 */
package com.quanonia.arteformat.utils;

public abstract class HSPagerListener { 

	private int deviceWidth;
	private int pageWidth;
	private int extraSpace;

	 public HSPagerListener(int deviceWidth, int pageWidth, int extraSpace) {
		this.deviceWidth = deviceWidth;
		this.pageWidth = pageWidth;
		this.extraSpace = extraSpace;
	}

	public int calculateCurrPage(int position) {
		 
		    // skip the extra space, then round to the nearest page
		    int realPos = Math.max(0, position - extraSpace);
		    // Example: with pageWidth 300, extraSpace 50 and position 220, realPos is 170 and
		    // (150+170)/300 gives page 1.
		    return (pageWidth / 2 + realPos) / pageWidth;
	}


	public abstract void action(int position);


}
