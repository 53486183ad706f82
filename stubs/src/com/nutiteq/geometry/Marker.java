// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.geometry;

import com.nutiteq.components.MapPos;
import com.nutiteq.style.MarkerStyle;
import com.nutiteq.ui.Label;

public class Marker extends VectorElement {
    public final MapPos mapPos;
    public final MarkerStyle style;

    public Marker(MapPos mapPos, Label label, MarkerStyle style, Object userData) {
        super(label, userData);
        this.mapPos = mapPos;
        this.style = style;
    }
}
