// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.vectorlayers;

import com.nutiteq.components.Envelope;
import com.nutiteq.geometry.Marker;
import com.nutiteq.projections.Projection;

public class MarkerLayer extends VectorLayer<Marker> {

    public MarkerLayer(Projection projection) {
        super(projection);
    }

    /** The smallest box around the markers. */
    public Envelope getDataExtent() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Marker m : elements) {
            minX = Math.min(minX, m.mapPos.x);
            maxX = Math.max(maxX, m.mapPos.x);
            minY = Math.min(minY, m.mapPos.y);
            maxY = Math.max(maxY, m.mapPos.y);
        }
        return new Envelope(minX, maxX, minY, maxY);
    }
}
