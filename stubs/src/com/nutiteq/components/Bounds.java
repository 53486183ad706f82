// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.components;

public class Bounds {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public Bounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
