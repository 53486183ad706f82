// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.components;

public class Constraints {
    private Bounds mapBounds;

    public void setRotatable(boolean rotatable) {
    }

    public void setZoomRange(Range zoomRange) {
    }

    public void setTiltRange(Range tiltRange) {
    }

    public void setMapBounds(Bounds mapBounds) {
        this.mapBounds = mapBounds;
    }

    public Bounds getMapBounds() {
        return mapBounds;
    }
}
