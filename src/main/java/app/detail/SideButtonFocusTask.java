package app.detail;

import android.view.ViewGroup;

import com.linklib.utils.Utils;
import com.models.vod.fragments.FavHistoryMoviesFragment;

import focus.FocusHighlighter;

/**
 * Focus steps of the saved-movies page's side buttons, one per mode: 0 moves focus from the search
 * button down to the clear-all button, 1 moves it right into the grid, onto its first movie.
 */
public final class SideButtonFocusTask implements Runnable {
    public final FavHistoryMoviesFragment.KeyListener listener;
    public final int mode;

    public SideButtonFocusTask(FavHistoryMoviesFragment.KeyListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        FavHistoryMoviesFragment page = listener.page;
        if (page == null) return;
        switch (mode) {
            case 0:
                Utils.changeViewFocus(page.clearAllView, true, true);
                break;
            default:
                page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                FocusHighlighter.setViewFocusable(page.recyclerView, true, false);
                page.adapter.setAutoFocus(true);
                page.adapter.setSelection(0);
                break;
        }
    }
}
