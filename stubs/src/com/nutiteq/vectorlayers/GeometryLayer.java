// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.vectorlayers;

import com.nutiteq.geometry.VectorElement;
import com.nutiteq.projections.Projection;

public class GeometryLayer extends VectorLayer<VectorElement> {

    public GeometryLayer(Projection projection) {
        super(projection);
    }
}
