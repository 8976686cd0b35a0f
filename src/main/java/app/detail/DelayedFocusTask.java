/*
 * Runnable whose run passes the owner DetailFragment's videoView to
 * FocusHighlighter.changeViewFocus with both flags true; mode 0 and every other mode make that
 * same call.
 */
package app.detail;

import focus.FocusHighlighter;

public final class DelayedFocusTask implements Runnable {
    public final int mode;
    public final DetailFragment owner;

    public DelayedFocusTask(DetailFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                FocusHighlighter.changeViewFocus(owner.videoView, true, true);
                break;
            case 1:
            default:
                FocusHighlighter.changeViewFocus(owner.videoView, true, true);
                break;
        }
    }
}
