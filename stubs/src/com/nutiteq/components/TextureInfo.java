// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.components;

import android.graphics.Bitmap;

public class TextureInfo {
    public final Bitmap bitmap;

    public TextureInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
