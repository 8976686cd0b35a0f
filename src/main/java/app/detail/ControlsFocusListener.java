/*
 * Hides the fragment's audio track list as soon as the view it listens on loses focus; gaining
 * focus changes nothing.
 */
package app.detail;

import android.view.View;

public final class ControlsFocusListener implements View.OnFocusChangeListener {
    public final DetailFragment fragment;

    public ControlsFocusListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            fragment.audioTrackList.setVisibility(View.GONE);
        }
    }
}
