// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.components;

import com.nutiteq.layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class Layers {
    private Layer baseLayer;
    private final List<Layer> layers = new ArrayList<Layer>();

    public void setBaseLayer(Layer baseLayer) {
        this.baseLayer = baseLayer;
    }

    public Layer getBaseLayer() {
        return baseLayer;
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    /** The layers added over the base layer, in their order. */
    public List<Layer> getAllLayers() {
        return new ArrayList<Layer>(layers);
    }
}
