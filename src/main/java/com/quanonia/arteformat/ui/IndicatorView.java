/*
 * Row of page dots for the tutorial: callers set the page count and current page, and each change
 * rebuilds every dot from scratch, highlighting the one for the current page.
 */
package com.quanonia.arteformat.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.utils.Tools;

/**
 * Vista utilizzata per l'indicatore di tutorial
 */
public class IndicatorView extends LinearLayout {

	int numOfPages = 0;
	int currentPage = 0;

	int selectedDrawable;
	int normalDrawable;

	private final Context context;
	private final AttributeSet attrs;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
	}

	/**
	 * Use this when the count changes; setCurrentPage alone keeps the count already set.
	 */
	public void setNumOfPages(int numOfPages, int currentPage) {
		this.numOfPages = numOfPages;
		this.currentPage = currentPage;
		reload();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		reload();
	}

	/**
	 * Removes all dots first so repeated calls do not add to them. With zero pages the row stays
	 * empty, and a currentPage outside 0 to numOfPages-1 leaves no dot highlighted.
	 */
	private void reload() {
		removeAllViews();
		for (int i = 0; i < numOfPages; i++) {
			// Each dot is built with the indicator's own attribute set.
			ImageView dot = new ImageView(context, attrs);
			if (i == currentPage) {
				GradientDrawable circle = (GradientDrawable) getResources().getDrawable(R.drawable.menu_circle);
				circle.setColor(getResources().getColor(R.color.app_color));
				dot.setImageDrawable(circle);
			} else {
				dot.setImageDrawable(getResources().getDrawable(R.drawable.menu_circle_normal));
			}
			// Each dot gets a square size from 7 and a right margin from 10, both passed through
			// Tools.convertDpToPixel and truncated to int.
			int dimension =  (int)Tools.convertDpToPixel(7, context);
			LayoutParams params = new LayoutParams(dimension, dimension);
			int margin = (int)Tools.convertDpToPixel(10, context);
			params.setMargins(0, 0, margin, 0);
			dot.setLayoutParams(params);
			addView(dot);
		}
	}
}
