// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
// Spherical Mercator, in metres.
package com.nutiteq.projections;

import com.nutiteq.components.MapPos;

public class EPSG3857 extends Projection {
    private static final double EARTH_RADIUS = 6378137;

    @Override
    public MapPos fromWgs84(double lon, double lat) {
        double x = Math.toRadians(lon) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new MapPos(x, y);
    }
}
