/*
 * Logs each global focus change, with the old and new focused views, to logcat. Mode 0 uses the
 * detail fragment's tag and any other mode uses the main screen's tag.
 */
package app.detail;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public final class FocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Mode 1 falls to the default branch, so this instance logs under the main screen's tag.
     */
    public static final FocusLogger MAIN_FOCUS = new FocusLogger(1);
    public static final FocusLogger DETAIL_FOCUS = new FocusLogger(0);
    public final int mode;

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (mode) {
            case 0:
                Log.d("DetailFragment", "onGlobalFocusChanged: oldFocus= " + oldFocus + ", newFocus= " + newFocus);
                return;
            default:
                Log.d("WinTV31/Main", "onGlobalFocusChanged: oldFocus= " + oldFocus + ", newFocus= " + newFocus);
                return;
        }
    }

    public FocusLogger(int mode) {
        this.mode = mode;
    }
}
