// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
// It keeps the state the app sets and draws nothing.
package com.nutiteq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nutiteq.components.Components;
import com.nutiteq.components.Constraints;
import com.nutiteq.components.Layers;
import com.nutiteq.components.MapPos;
import com.nutiteq.components.Options;

public class MapView extends View {
    private Components components;
    private MapPos focusPoint = new MapPos(0, 0);
    private float zoom;
    private float tilt = 90f;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComponents(Components components) {
        this.components = components;
    }

    public Components getComponents() {
        return components;
    }

    public Options getOptions() {
        return components.options;
    }

    public Constraints getConstraints() {
        return components.constraints;
    }

    public Layers getLayers() {
        return components.layers;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public void setRenderMode(int renderMode) {
    }

    public void startMapping() {
    }

    public void stopMapping() {
    }

    public void setFocusPoint(MapPos focusPoint) {
        this.focusPoint = focusPoint;
    }

    public MapPos getFocusPoint() {
        return focusPoint;
    }

    public void setFocusPoint(double x, double y) {
        setFocusPoint(new MapPos(x, y));
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }
}
