package com.models.vod.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Focus border that draws a drawable as a frame around the focused view: the drawable fills the
 * border's bounds except the focused view itself. The frame is as wide as the drawable's padding,
 * or 4dp when it has none.
 */
public class DrawableFocusBorder extends AbsFocusBorder {
    public final Drawable drawable;
    private final float frameWidth;

    public DrawableFocusBorder(Context context, RectF padding, Drawable drawable) {
        super(context, padding);
        this.drawable = drawable;
        Rect p = new Rect();
        int width = drawable != null && drawable.getPadding(p)
                ? Math.max(Math.max(p.left, p.right), Math.max(p.top, p.bottom)) : 0;
        frameWidth = width > 0 ? width : 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected float getFrameWidth() {
        return frameWidth;
    }

    @Override
    protected void drawFrame(Canvas canvas, RectF inner) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(inner, Region.Op.DIFFERENCE);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
