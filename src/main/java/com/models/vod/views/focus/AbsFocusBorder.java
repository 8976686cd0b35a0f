package com.models.vod.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * TV focus border: a view added to a container (at 1x1) that, once told which view has focus,
 * sizes and moves itself around that view, as scaled by scaleX/scaleY, and draws a frame there.
 * It follows the view while the container scrolls or lays out.
 */
public abstract class AbsFocusBorder extends View implements ViewTreeObserver.OnPreDrawListener {
    /** Extra space between the focused view and the frame, per side. */
    public final RectF padding;
    /** The view scaled up last; its scale is set back to 1 when the border moves on. */
    public WeakReference<View> oldFocusView;
    /** The scale the focused view is given; the frame is sized for it. */
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public WeakReference<View> focusView;
    public boolean visible = true;
    private final Rect rect = new Rect();

    protected AbsFocusBorder(Context context, RectF padding) {
        super(context);
        this.padding = padding != null ? padding : new RectF();
        setFocusable(false);
        setClickable(false);
    }

    /** Width of the frame drawn outside the focused view's bounds (plus padding). */
    protected abstract float getFrameWidth();

    /** Draws the frame around inner, the focused view's scaled bounds plus padding in local coordinates. */
    protected abstract void drawFrame(Canvas canvas, RectF inner);

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public void scaleView(View view, float scaleX, float scaleY) {
        if (view != null) {
            view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(150).start();
        }
    }

    /** Moves the border onto view. */
    public void focusOn(View view) {
        focusView = new WeakReference<>(view);
        updateFrame();
        invalidate();
    }

    /** Scales view by options (the view scaled before goes back to 1) and moves the border onto it. */
    public void onFocus(View view, Options options) {
        View old = oldFocusView != null ? oldFocusView.get() : null;
        if (old != null && old != view) {
            scaleView(old, 1.0F, 1.0F);
        }
        oldFocusView = (options.scaleX != 1.0F || options.scaleY != 1.0F) ? new WeakReference<>(view) : null;
        setVisible(true);
        scaleView(view, scaleX = options.scaleX, scaleY = options.scaleY);
        focusOn(view);
    }

    /** Places this view around the focused one; false when there is nothing to frame. */
    private boolean updateFrame() {
        View view = focusView != null ? focusView.get() : null;
        if (view == null || !(getParent() instanceof ViewGroup) || !view.isAttachedToWindow()) {
            return false;
        }
        try {
            view.getDrawingRect(rect);
            ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(view, rect);
        } catch (IllegalArgumentException e) {
            return false;
        }
        float frame = getFrameWidth();
        float w = rect.width() * scaleX, h = rect.height() * scaleY;
        float left = rect.exactCenterX() - w / 2 - padding.left - frame;
        float top = rect.exactCenterY() - h / 2 - padding.top - frame;
        int width = Math.round(w + padding.left + padding.right + 2 * frame);
        int height = Math.round(h + padding.top + padding.bottom + 2 * frame);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        if (getTranslationX() != left - getLeft() || getTranslationY() != top - getTop()) {
            setTranslationX(left - getLeft());
            setTranslationY(top - getTop());
        }
        return true;
    }

    @Override
    public boolean onPreDraw() {
        if (visible && focusView != null) {
            updateFrame();
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View view = focusView != null ? focusView.get() : null;
        if (!visible || view == null || !view.isAttachedToWindow()) {
            return;
        }
        float frame = getFrameWidth();
        RectF inner = new RectF(frame, frame, getWidth() - frame, getHeight() - frame);
        if (inner.width() > 0 && inner.height() > 0) {
            drawFrame(canvas, inner);
        }
    }

    /** How the focused view is shown: its scale. One shared instance, set by get(). */
    public static final class Options {
        public float scaleX = 1.0F;
        public float scaleY = 1.0F;

        public static Options get(float scaleX, float scaleY) {
            Options options = Holder.INSTANCE;
            options.scaleX = scaleX;
            options.scaleY = scaleY;
            return options;
        }

        public static final class Holder {
            public static final Options INSTANCE = new Options();
        }
    }
}
