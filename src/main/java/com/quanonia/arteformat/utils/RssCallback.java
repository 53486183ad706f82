/*
 * Callback that receives the parsed list of News items once RSS parsing finishes.
 */
package com.quanonia.arteformat.utils;

import com.quanonia.arteformat.beans.rss.News;

import java.util.List;

public interface RssCallback {
	
	public void onParseCompleted(List<News> newsList);
}
