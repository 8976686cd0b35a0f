package home;

import android.view.View;

import ui.AnimHelper;

/**
 * Posted to give a view the focus once its window is laid out.
 */
public class ButtonFocusRunnable implements Runnable {
    public View view;
    public int mode;

    public ButtonFocusRunnable(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        AnimHelper.focus(view);
    }
}
