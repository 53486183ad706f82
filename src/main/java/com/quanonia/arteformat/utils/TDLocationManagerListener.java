/*
 * Callbacks that TDLocationManager forwards: accepted fixes, provider status changes and disabled
 * providers, but not enabled ones.
 */
package com.quanonia.arteformat.utils;

import android.location.Location;
import android.os.Bundle;

public interface TDLocationManagerListener {

	
	public void onLocationChanged(Location location);
	
	public void onStatusChanged(String provider, int status, Bundle extras);
	
	public void onProviderDisabled(String provider);
	
}
