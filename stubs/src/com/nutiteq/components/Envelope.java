// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.components;

public class Envelope {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;

    public Envelope(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
