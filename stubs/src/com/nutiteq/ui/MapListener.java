// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.ui;

import com.nutiteq.geometry.VectorElement;

import javax.microedition.khronos.opengles.GL10;

public abstract class MapListener {

    public abstract void onMapMoved();

    public abstract void onMapClicked(double x, double y, boolean longClick);

    public abstract void onVectorElementClicked(VectorElement vectorElement, double x, double y, boolean longClick);

    public abstract void onLabelClicked(VectorElement vectorElement, boolean longClick);

    public abstract void onSurfaceChanged(GL10 gl, int width, int height);

    public abstract void onDrawFrameBefore3D(GL10 gl, float zoomPow2);

    public abstract void onDrawFrameAfter3D(GL10 gl, float zoomPow2);
}
