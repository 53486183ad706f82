// Stand-in for the ARLab ARbrowser SDK (not served as a jar; a camera AR renderer, not rebuilt): called members only.
package com.arlab.arbrowser.general;

import android.location.Location;

public class POI {
    int id;
    int iconRes;
    private final Location location = new Location("poi");
    Location user;

    public POI() {
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setLatitude(double latitude) {
        location.setLatitude(latitude);
    }

    public void setLongitude(double longitude) {
        location.setLongitude(longitude);
    }

    public float getBearing() {
        return user == null ? 0f : user.bearingTo(location);
    }

    public float getDistanceFromUser() {
        return user == null ? 0f : user.distanceTo(location);
    }
}
