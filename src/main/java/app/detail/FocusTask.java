/*
 * Runnable that changes focus in a DetailFragment by mode. Mode 0 passes the play, back and
 * fast-forward buttons to Utils.changeViewFocus with both flags false. Mode 1 makes
 * fullScreenButton focusable and requests focus on it. Any other mode passes videoView with both
 * flags true.
 */
package app.detail;

import android.view.View;

import com.linklib.utils.Utils;

public final class FocusTask implements Runnable {

    public final DetailFragment owner;
    public final int mode;

    public FocusTask(DetailFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                Utils.changeViewFocus(owner.playButton, false, false);
                Utils.changeViewFocus(owner.backButton, false, false);
                Utils.changeViewFocus(owner.fastForwardButton, false, false);
                break;
            case 1: {
                View view = owner.fullScreenButton;
                // When there is no full-screen button, mode 1 does nothing.
                if (view != null) {
                    view.setFocusable(true);
                    view.requestFocus();
                }
                break;
            }
            default:
                Utils.changeViewFocus(owner.videoView, true, true);
                break;
        }
    }
}
