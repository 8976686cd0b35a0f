/*
 * Draws one line of text and shifts it left a little on every frame. Once the text has fully left
 * the view, it wraps back to the right edge. onDraw both paints and advances offsetX, then posts
 * the next frame, so the motion lasts only while each draw keeps posting. The view's height
 * follows the font metrics.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text scrolling right to left, over and over. setTextSpeed is the step in pixels per
 * frame; stopScroll holds the text where it is, startScroll moves it again.
 */
public class MarqueeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String content = "";
    private float speed = 1f;
    /**
     * The x of the text's left edge. It starts at the view width so the text enters from the
     * right.
     */
    private float offsetX;
    private boolean scrolling = true;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24f);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextSpeed(float speed) {
        this.speed = speed;
    }

    public void setContent(String text) {
        content = text == null ? "" : text;
        offsetX = getWidth();
        invalidate();
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height fits one line: ascent is negative, so descent minus ascent is the full line
        // height, plus the padding.
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offsetX = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (content.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This baseline centres the line. With height 40, ascent -22 and descent 6, y = 28, so the
        // glyphs span 6 to 34 around the middle at 20.
        float y = (getHeight() - fm.descent - fm.ascent) / 2f;
        canvas.drawText(content, offsetX, y, paint);
        if (scrolling && getVisibility() == VISIBLE) {
            offsetX -= speed;
            // The text wraps only after its right end has passed x = 0. With width 300 and text
            // 120 px wide, the text runs from x 300 down to below -120 before restarting.
            if (offsetX < -paint.measureText(content)) {
                offsetX = getWidth();
            }
            // Each draw posts the next one. stopScroll only clears the flag, so the text freezes
            // at its current x, and the invalidate in startScroll restarts the chain.
            postInvalidateOnAnimation();
        }
    }
}
