/*
 * Logs each global focus change with the old and new focused views, through one shared stateless
 * listener that can be registered on any view tree.
 */
package app.detail;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public final class FocusChangeLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public static final FocusChangeLogger INSTANCE = new FocusChangeLogger();

    @Override
    public final void onGlobalFocusChanged(View oldFocus,View newFocus){
        String audioTrackFmt = DetailFragment.audioTrackFmt;
        Log.d("onGlobalFocusChanged","oldFocus = "+oldFocus+",newFocus"+newFocus);
    }
}
