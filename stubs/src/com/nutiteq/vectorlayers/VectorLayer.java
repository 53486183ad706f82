// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.vectorlayers;

import com.nutiteq.geometry.VectorElement;
import com.nutiteq.layers.Layer;
import com.nutiteq.projections.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class VectorLayer<T extends VectorElement> extends Layer {
    protected final List<T> elements = new ArrayList<T>();

    protected VectorLayer(Projection projection) {
        super(projection);
    }

    public void add(T element) {
        elements.add(element);
    }

    public void addAll(Collection<? extends T> all) {
        elements.addAll(all);
    }

    public void removeAll(Collection<? extends T> all) {
        elements.removeAll(new ArrayList<T>(all));
    }

    public void clear() {
        elements.clear();
    }

    public List<T> getVisibleElements() {
        return new ArrayList<T>(elements);
    }
}
