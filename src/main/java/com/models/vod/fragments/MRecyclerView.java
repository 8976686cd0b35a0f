/*
 * Turns mouse wheel events into onMouseScroll calls for its registered listeners, and still passes
 * each event on to RecyclerView. A wheel event arriving less than 150 ms after the previous one is
 * not dispatched. onGenericMotionEvent always returns false, so the event is never reported as
 * consumed here.
 */
package com.models.vod.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MRecyclerView extends RecyclerView {

    /**
     * Listener list with no duplicates; addOnMouseScrollListener ignores null and a listener that
     * is already present.
     */
    public ArrayList<OnMouseScrollListener> mouseScrollListeners = new ArrayList<>(1);

    public MRecyclerView(Context context) {
        this(context, null);
    }

    public MRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnMouseScrollListener(OnMouseScrollListener l) {
        if (mouseScrollListeners != null && l != null && mouseScrollListeners.indexOf(l) < 0) {
            mouseScrollListeners.add(l);
        }
    }

    public void delOnMouseScrollListener(OnMouseScrollListener l) {
        if (mouseScrollListeners != null && l != null && mouseScrollListeners.indexOf(l) >= 0) {
            mouseScrollListeners.remove(l);
        }
    }

    /**
     * Event time of the last wheel event, used to throttle dispatch.
     */
    public long lastMouseEventTime;

    @Override
    final public boolean onGenericMotionEvent(MotionEvent event) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Without a layout manager, or while layout is suppressed, events go only to super and no
        // listener is called.
        if (layoutManager == null) {
            super.onGenericMotionEvent(event);
            return false;
        }
        if (isLayoutSuppressed()) {
            super.onGenericMotionEvent(event);
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            final long curMouseEventTime = event.getEventTime();
            // Events at times 1000 and 1100 are 100 ms apart, so the second only goes to super.
            // The time is updated even for skipped events, so a steady stream with gaps under 150
            // ms dispatches only its first event.
            boolean scroll4Fling = (curMouseEventTime - lastMouseEventTime) < 150;
            lastMouseEventTime = curMouseEventTime;
            if (scroll4Fling) {
                super.onGenericMotionEvent(event);
                return false;
            }

            // Only pointer sources such as a mouse are dispatched.
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                if (layoutManager.canScrollVertically()) {
                    // scroll up and down
                    final float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    // Negated so that turning the wheel down, which gives a negative AXIS_VSCROLL,
                    // reaches listeners as a positive sum. The float is cut toward zero, so values
                    // between −1 and 1 send 0.
                    final int sumScroll = (int) -vScroll;
                    dispatchMouseScroll(event, sumScroll);
                }

                if (layoutManager.canScrollHorizontally()) {
                    // scroll left and right
                    final float hScroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                    // The horizontal axis is passed without negation.
                    final int sumScroll = (int) hScroll;
                    dispatchMouseScroll(event, sumScroll);
                }
            }
        }
        super.onGenericMotionEvent(event);
        return false;
    }

    /**
     * Listeners are called in the order they were added.
     */
    public final void dispatchMouseScroll(MotionEvent event, int sumScroll) {
        int length = mouseScrollListeners == null ? 0 : mouseScrollListeners.size();
        for (int i = 0; i < length; ++i) {
            mouseScrollListeners.get(i).onMouseScroll(sumScroll);
        }
    }

    public interface OnMouseScrollListener {
        public void onMouseScroll(int sumScroll);
    }
}
