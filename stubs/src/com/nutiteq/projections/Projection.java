// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.projections;

import com.nutiteq.components.MapPos;

public abstract class Projection {
    public abstract MapPos fromWgs84(double lon, double lat);
}
