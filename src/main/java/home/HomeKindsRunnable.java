package home;

import android.view.View;

import com.renbevia.MainActivity;

import ui.AnimHelper;

/**
 * Runs after the category row was filled: mode 1 shows the row, mode 0 (no categories) keeps it
 * hidden and leaves the focus on the live button.
 */
public class HomeKindsRunnable implements Runnable {
    public MainActivity.MainHandler handler;
    public int mode;

    public HomeKindsRunnable(MainActivity.MainHandler handler, int mode) {
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void run() {
        MainActivity act = handler == null ? null : handler.activity;
        if (act == null) {
            return;
        }
        if (mode == 1) {
            MainActivity.getTopRv(act).setVisibility(View.VISIBLE);
        } else {
            MainActivity.getTopRv(act).setVisibility(View.INVISIBLE);
            AnimHelper.focus(MainActivity.getLiveV(act));
        }
    }
}
