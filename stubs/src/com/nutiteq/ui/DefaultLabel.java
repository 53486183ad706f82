// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
// Draws the title and the description in a box of the style's colours.
package com.nutiteq.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nutiteq.components.TextureInfo;
import com.nutiteq.style.LabelStyle;

public class DefaultLabel extends Label {
    private final String title;
    private final String description;
    private final LabelStyle style;

    public DefaultLabel(String title) {
        this(title, null, LabelStyle.builder().build());
    }

    public DefaultLabel(String title, String description, LabelStyle style) {
        this.title = title;
        this.description = description;
        this.style = style;
    }

    @Override
    public TextureInfo drawMarkerLabel() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(style.titleSize);
        float line = style.titleSize + style.linePadding;
        float width = paint.measureText(title);
        if (description != null) {
            width = Math.max(width, paint.measureText(description));
        }
        int height = (int) (line * (description != null ? 2 : 1)) + 2 * style.edgePadding;
        TextureInfo texture = getTextureInfo((int) width + 2 * style.edgePadding, height);
        Canvas canvas = new Canvas(texture.bitmap);
        paint.setColor(style.backgroundColor);
        canvas.drawRoundRect(new RectF(0, 0, texture.bitmap.getWidth(), height), style.roundedOutside, style.roundedOutside, paint);
        paint.setColor(style.titleColor);
        canvas.drawText(title, style.edgePadding, style.edgePadding + style.titleSize, paint);
        if (description != null) {
            paint.setColor(style.descriptionColor);
            canvas.drawText(description, style.edgePadding, style.edgePadding + line + style.titleSize, paint);
        }
        return texture;
    }
}
