/*
 * Keeps a static handle on the running application and prepares the shared services at start: the
 * image loader, the offline data load and the analytics trackers. Static callers rely on onCreate
 * having run first, because instance is only set there.
 */
package com.quanonia.arteformat;

import android.app.Application;
import android.content.Context;

import com.quanonia.arteformat.data.DataFacade;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The application: a static handle on the app context for code that runs outside any activity.
 * At start it sets up the image loader and has DataFacade parse the data it already holds, so
 * the lists are filled before any screen reads them.
 */
public class TDApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static TDApplication instance;

	private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate, so that getAppContext and isTablet already work
		// while parseOfflineData runs on the next lines.
		instance = this;

		// Initialised before any adapter calls ImageLoader.getInstance().displayImage, since the
		// loader must be configured before its first display call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// cached downloads if any, else the bundled assets
		DataFacade.getInstance().parseOfflineData();
	}

	public static TDApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/**
	 * Same answer as R.bool.isTablet, which the tablet resource qualifiers set.
	 */
	public static boolean isTablet() {
		return instance.getResources().getBoolean(R.bool.isTablet);
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			// Every tracker is built from the same global_tracker configuration, so the key only
			// selects the cache entry; the method is synchronized so two threads asking at once
			// cannot create two trackers for one key.
			trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker));
		}
		return trackers.get(trackerId);
	}
}
