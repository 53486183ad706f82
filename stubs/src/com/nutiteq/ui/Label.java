// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.ui;

import android.graphics.Bitmap;

import com.nutiteq.components.TextureInfo;

public abstract class Label {

    public abstract TextureInfo drawMarkerLabel();

    protected TextureInfo getTextureInfo(int width, int height) {
        return new TextureInfo(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
    }
}
