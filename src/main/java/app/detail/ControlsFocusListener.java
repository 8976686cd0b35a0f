package app.detail;

import android.view.View;

/**
 * Hides the track panel when the watched view loses focus.
 */
public final class ControlsFocusListener implements View.OnFocusChangeListener {
    public final DetailFragment fragment;

    public ControlsFocusListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // 8 is View.GONE, so the hidden panel takes up no layout space.
            fragment.audioTrackList.setVisibility(8);
        }
    }
}
