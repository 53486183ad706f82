// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
// The rendering options have no effect here; the map listener is kept.
package com.nutiteq.components;

import android.graphics.Bitmap;

import com.nutiteq.ui.MapListener;

public class Options {
    private MapListener mapListener;

    public void setPreloading(boolean preloading) {
    }

    public void setSeamlessHorizontalPan(boolean seamlessHorizontalPan) {
    }

    public void setTileFading(boolean tileFading) {
    }

    public void setKineticPanning(boolean kineticPanning) {
    }

    public void setDoubleClickZoomIn(boolean doubleClickZoomIn) {
    }

    public void setDualClickZoomOut(boolean dualClickZoomOut) {
    }

    public void setKineticRotation(boolean kineticRotation) {
    }

    public void setBackgroundPlaneDrawMode(int mode) {
    }

    public void setBackgroundPlaneBitmap(Bitmap bitmap) {
    }

    public void setClearColor(int color) {
    }

    public void setTextureMemoryCacheSize(int size) {
    }

    public void setCompressedMemoryCacheSize(int size) {
    }

    public void setMapListener(MapListener mapListener) {
        this.mapListener = mapListener;
    }

    public MapListener getMapListener() {
        return mapListener;
    }
}
