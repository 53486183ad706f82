// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.components;

public class Components {
    public final Options options = new Options();
    public final Constraints constraints = new Constraints();
    public final Layers layers = new Layers();
}
