// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.geometry;

import com.nutiteq.ui.Label;

public abstract class VectorElement {
    public final Label label;
    public final Object userData;

    protected VectorElement(Label label, Object userData) {
        this.label = label;
        this.userData = userData;
    }
}
