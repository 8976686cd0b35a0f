package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches touches over a RecyclerView (never consuming them, so the list still scrolls and clicks):
 * a vertical fling reports onFlingUp (finger moving up) or onFlingDown, a long press on an item
 * reports that item, and a touch that ends without a fling reports onFlingIdle.
 * The pages know some callbacks under other names, each one callback: onFlingIdle = onGestureEnd
 * = onFlingLeft = onSingleTap; onLongPress = onViewTouched = onFlingRight = onItemTap;
 * release = onDetach.
 */
public abstract class FlingGestureListener implements RecyclerView.OnItemTouchListener {
    public RecyclerView recyclerView;
    public GestureDetector detector;
    public boolean flung;

    public FlingGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                flung = true;
                if (velocityY < 0) {
                    onFlingUp();
                } else {
                    onFlingDown();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView rv = FlingGestureListener.this.recyclerView;
                View child = rv != null ? rv.findChildViewUnder(e.getX(), e.getY()) : null;
                if (child != null) {
                    FlingGestureListener.this.onLongPress(child);
                }
            }
        });
    }

    public abstract void onFlingUp();

    public abstract void onFlingDown();

    public void onFlingIdle() {
        onGestureEnd();
    }

    public void onGestureEnd() {
        onFlingLeft();
    }

    public void onFlingLeft() {
        onSingleTap();
    }

    public void onSingleTap() {
    }

    public void onLongPress(View child) {
        onViewTouched(child);
    }

    public void onViewTouched(View child) {
        onFlingRight(child);
    }

    public void onFlingRight(View child) {
        onItemTap(child);
    }

    public void onItemTap(View child) {
    }

    /** Stops listening: leaves the RecyclerView and drops it. */
    public void release() {
        onDetach();
    }

    public void onDetach() {
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(this);
            recyclerView = null;
        }
        detector = null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            flung = false;
        }
        detector.onTouchEvent(e);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            onFlingIdle();
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
