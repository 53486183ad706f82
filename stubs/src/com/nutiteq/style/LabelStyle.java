// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
package com.nutiteq.style;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class LabelStyle {
    public final Paint.Align titleAlign;
    public final Paint.Align descriptionAlign;
    public final Typeface titleFont = Typeface.DEFAULT_BOLD;
    public final Typeface descriptionFont = Typeface.DEFAULT;
    public final float titleSize = 16;
    public final float descriptionSize = 14;
    public final int edgePadding;
    public final int linePadding = 2;
    public final float triangleSize = 12;
    public final float borderSize = 1;
    public final int backgroundColor;
    public final int titleColor;
    public final int descriptionColor;
    public final float roundedOutside;

    private LabelStyle(Builder builder) {
        titleAlign = builder.titleAlign;
        descriptionAlign = builder.descriptionAlign;
        edgePadding = builder.edgePadding;
        backgroundColor = builder.backgroundColor;
        titleColor = builder.titleColor;
        descriptionColor = builder.descriptionColor;
        roundedOutside = builder.borderRadius;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Paint.Align titleAlign = Paint.Align.LEFT;
        private Paint.Align descriptionAlign = Paint.Align.LEFT;
        private int edgePadding = 8;
        private int backgroundColor = Color.WHITE;
        private int titleColor = Color.BLACK;
        private int descriptionColor = Color.DKGRAY;
        private int borderRadius = 4;

        public Builder setTitleAlign(Paint.Align titleAlign) {
            this.titleAlign = titleAlign;
            return this;
        }

        public Builder setDescriptionAlign(Paint.Align descriptionAlign) {
            this.descriptionAlign = descriptionAlign;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setDescriptionColor(int descriptionColor) {
            this.descriptionColor = descriptionColor;
            return this;
        }

        public Builder setBorderRadius(int borderRadius) {
            this.borderRadius = borderRadius;
            return this;
        }

        public Builder setEdgePadding(int edgePadding) {
            this.edgePadding = edgePadding;
            return this;
        }

        public LabelStyle build() {
            return new LabelStyle(this);
        }
    }
}
