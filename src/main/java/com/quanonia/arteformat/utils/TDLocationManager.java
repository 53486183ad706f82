/*
 * Wraps the Android LocationManager as a process-wide singleton that keeps the latest accepted fix
 * and passes location events on to registered listeners. resumeUpdatingLocation seeds
 * currentLocation from last known fixes and asks for a one-shot fix if none exists. It then
 * registers periodic updates on every enabled provider; pauseUpdatingLocation unregisters them.
 * One internal LocationListener filters fixes by accuracy before storing and forwarding them. The
 * enabled flag keeps it from re-registering after a pause.
 */
package com.quanonia.arteformat.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class TDLocationManager {

	private boolean enabled = false;
	public LocationManager locationManager = null;
	/**
	 * Serves both as the accuracy cut-off in metres for accepting a fix and as the minimum
	 * distance between periodic updates.
	 */
	public float desiredLocationAccuracy = 500;
	public Location currentLocation = null;
	private ArrayList<TDLocationManagerListener> listeners;
	
	private TDLocationManager(Context context) {
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		listeners = new ArrayList<TDLocationManagerListener>();
	}
	
	// SINGLETON
	private static TDLocationManager INSTANCE;
	/**
	 * Not synchronized. Only the first caller's context is used, and later contexts are ignored
	 * once the instance exists.
	 */
	public static TDLocationManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new TDLocationManager(context);
		}
		return INSTANCE;
	}
	
	public boolean isProviderEnabled(String provider) {
		if (locationManager == null)
			return false;
		return locationManager.isProviderEnabled(provider);
	}
	
	public void resumeUpdatingLocation() {
		if (locationManager == null) {
			Log.e(this.getClass().getName(), "ILLEGAL ARGUMENT: locationManager is null");
			return;
		}
		
		enabled = true;

		// provider
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean netEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean passive = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

		// last notified location
		Location lastGpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location lastNetLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location lastPassiveLoc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

		// Later checks overwrite earlier ones, so the passive fix wins over network, which wins
		// over GPS, whatever their age or accuracy. If all three are null, a value left from an
		// earlier resume is kept.
		if (lastGpsLoc != null)
			currentLocation = lastGpsLoc;
		if (lastNetLoc != null)
			currentLocation = lastNetLoc;
		if (lastPassiveLoc != null)
			currentLocation = lastPassiveLoc;

		// One-shot requests happen only when no fix is known at all, and none is made for the
		// network provider. Their results pass through the same accuracy filter.
		if (gpsEnabled && currentLocation == null)
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
		if (passive && currentLocation == null)
			locationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, locationListener, Looper.getMainLooper());
		
		for (String providerName : locationManager.getProviders(true)) {
			Log.e(this.getClass().getName(), String.format("active provider: %s", providerName));

			long minTime = 60000L; // 1 minuto
			float minDist = desiredLocationAccuracy; // accuracy
			// Each enabled provider reports at most once per 60000 ms and after moving
			// desiredLocationAccuracy metres, which is 500 by default.
			locationManager.requestLocationUpdates(providerName, minTime, minDist, locationListener);
		}
	}
	
	public void pauseUpdatingLocation() {
		// removeUpdates drops every request made with this listener, one-shot requests included.
		if (locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);
		
		enabled = false;
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location newLocation) {
			float accuracy = newLocation.getAccuracy();

			// The test is strictly less than, so with the default 500 a fix reporting exactly 500
			// m is dropped and nothing is stored or forwarded.
			if (accuracy < desiredLocationAccuracy) {
				Log.e(this.getClass().getName(), String.format("accuracy accettata: %f", accuracy));
				
				currentLocation = newLocation;
				
				synchronized (this) {
					for (TDLocationManagerListener l : new ArrayList<TDLocationManagerListener>(listeners)) {
						l.onLocationChanged(currentLocation);
					}
				}
			} else {
				Log.e(this.getClass().getName(), String.format("accuracy non accettata: %f", accuracy));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e(this.getClass().getName(), String.format("provider Status changed: %s - %d", provider, status));
			// Re-registers only while resumed, so a status change after a pause does not restart
			// updates. Listeners are told in either case.
			if (status == LocationProvider.TEMPORARILY_UNAVAILABLE && enabled) {
				long minTime = 60000L; // 1 minuto
				float minDist = desiredLocationAccuracy; // accuracy
				locationManager.requestLocationUpdates(provider, minTime, minDist, locationListener);
			}
			synchronized (this) {
				for (TDLocationManagerListener l : new ArrayList<TDLocationManagerListener>(listeners)) {
					l.onStatusChanged(provider, status, extras);
				}
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e(this.getClass().getName(), String.format("provider enabled: %s", provider));
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e(this.getClass().getName(), String.format("provider disabled: %s", provider));
			synchronized (this) {
				for (TDLocationManagerListener l : new ArrayList<TDLocationManagerListener>(listeners)) {
					l.onProviderDisabled(provider);
				}
			}
		}
	};
	
	/**
	 * Listeners are told from a copy of the list, so one may add or remove listeners, itself
	 * included, while it is told. Null is ignored, and duplicates are allowed. A listener added twice is notified twice, and
	 * remove drops one occurrence.
	 */
	public void addListener(TDLocationManagerListener l) {
		if (l != null)
			listeners.add(l);
	}
	public void removeListener(TDLocationManagerListener l) {
		if (l != null)
			listeners.remove(l);
	}
}
