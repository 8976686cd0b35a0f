package detail;

import android.view.View;
import android.view.ViewTreeObserver;

import com.linklib.utils.MLog;

/**
 * Shared focus listeners of the home screen. MAIN_FOCUS logs where the focus moves.
 */
public final class FocusListeners {
    private FocusListeners() {
    }

    public static final ViewTreeObserver.OnGlobalFocusChangeListener MAIN_FOCUS =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    MLog.d("FocusListeners", "focus " + oldFocus + " -> " + newFocus);
                }
            };
}
