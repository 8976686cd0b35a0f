package ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Focus and attention helpers for home views.
 */
public final class AnimHelper {
    private AnimHelper() {
    }

    /** Moves the focus to the view (also in touch mode). */
    public static void focus(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.requestFocusFromTouch();
        view.requestFocus();
    }

    /** A short grow-and-back scale to draw the eye to the view. */
    public static void bounce(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.15f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.15f, 1.0f))
                .setDuration(400).start();
    }
}
