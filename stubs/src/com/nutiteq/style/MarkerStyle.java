// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.style;

import android.graphics.Bitmap;
import android.graphics.Color;

public class MarkerStyle {
    public final Bitmap bitmap;
    public final float size;
    public final int color;

    private MarkerStyle(Builder builder) {
        bitmap = builder.bitmap;
        size = builder.size;
        color = builder.color;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Bitmap bitmap;
        private float size = 1f;
        private int color = Color.WHITE;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public MarkerStyle build() {
            return new MarkerStyle(this);
        }
    }
}
