/*
 * Draws the frame as one rounded stroke, with an optional glow, that sits wholly outside the
 * focused view's padded bounds. The frame is borderWidth + shadowWidth wide, so the base class
 * makes the view big enough for both the stroke and its glow.
 */
package com.models.vod.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Focus border drawn as a rounded line of borderColor with a glow of shadowColor around it.
 */
public class ColorFocusBorder extends AbsFocusBorder {
    public final float shadowWidth;
    public final float borderWidth;
    public final float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public ColorFocusBorder(Context context, RectF padding, int shadowColor, float shadowWidth,
                            int borderColor, float borderWidth, float roundRadius) {
        super(context, padding);
        this.shadowWidth = shadowWidth;
        this.borderWidth = borderWidth;
        this.roundRadius = roundRadius;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        if (shadowWidth > 0) {
            // A shadow layer on a stroke needs a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            paint.setShadowLayer(shadowWidth, 0, 0, shadowColor);
        }
    }

    @Override
    protected float getFrameWidth() {
        // For example, borderWidth 4 and shadowWidth 6 give a 10 px frame on each side: 4 px for
        // the stroke and 6 px for the glow outside it.
        return borderWidth + shadowWidth;
    }

    @Override
    protected void drawFrame(Canvas canvas, RectF inner) {
        line.set(inner);
        // A stroke is centred on its path, so pushing the rectangle out by half the width puts the
        // stroke's inner edge on inner. With width 4 the path moves out 2 px and the stroke covers
        // 0 to 4 px outside the focused area.
        line.inset(-borderWidth / 2, -borderWidth / 2);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
