// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.geometry;

import com.nutiteq.components.MapPos;
import com.nutiteq.style.LineStyle;
import com.nutiteq.ui.Label;

import java.util.List;

public class Line extends VectorElement {
    public final List<MapPos> vertexList;
    public final LineStyle style;

    public Line(List<MapPos> vertexList, Label label, LineStyle style, Object userData) {
        super(label, userData);
        this.vertexList = vertexList;
        this.style = style;
    }
}
