// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.style;

import android.graphics.Bitmap;

public class LineStyle {
    public final float width;
    public final Bitmap bitmap;

    private LineStyle(Builder<?> builder) {
        width = builder.width;
        bitmap = builder.bitmap;
    }

    public static class Builder<T extends Builder<T>> {
        private float width = 1f;
        private Bitmap bitmap;

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T setWidth(float width) {
            this.width = width;
            return self();
        }

        public T setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return self();
        }

        public T setPointStyle(MarkerStyle pointStyle) {
            return self();
        }

        public T setLineJoinMode(int lineJoinMode) {
            return self();
        }

        public LineStyle build() {
            return new LineStyle(this);
        }
    }
}
