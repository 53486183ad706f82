/*
 * The listener maps the scroll offset to a page index. The view then scrolls to that card and
 * reports the page, on every lift or cancel of a touch.
 */
package com.quanonia.arteformat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that pages through cards laid out as spacer, cards, spacer: when the
 * finger lifts it snaps to the nearest card and tells its listener which card (from 0) is shown.
 */
public class MyHScrollView extends HorizontalScrollView {

	/**
	 * Without a listener, touches scroll freely and nothing snaps.
	 */
	private HSPagerListener listener;

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHSPagerListener(HSPagerListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The base class handles the event first; the smoothScrollTo below then takes over from
		// any fling it started.
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		// Only the end of a gesture snaps: UP for a normal lift, CANCEL when a parent takes the
		// touch away.
		if (listener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			int page = listener.calculateCurrPage(getScrollX());
			ViewGroup cards = (ViewGroup) getChildAt(0);
			// A container with fewer than two children has no card to measure the width from, so
			// there is no snap, but the page is still reported.
			if (cards != null && cards.getChildCount() > 1) {
				// a card is centred when the scroll equals the widths of the cards before it
				smoothScrollTo(page * cards.getChildAt(1).getWidth(), 0);
			}
			listener.action(page);
		}
		return handled;
	}
}
