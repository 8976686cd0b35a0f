package app.detail;

import com.linklib.utils.Utils;
import com.models.vod.fragments.FavHistoryMoviesFragment;

/**
 * Focus steps the saved-movies page posts on resume, one per mode: 0 selects the last clicked
 * movie in the grid again, 1 focuses the clear-all button.
 */
public final class ResumeFocusTask implements Runnable {
    public final FavHistoryMoviesFragment page;
    public final int mode;

    public ResumeFocusTask(FavHistoryMoviesFragment page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (page.adapter == null) return;
        switch (mode) {
            case 0:
                page.adapter.setSelection(page.adapter.selectedPos);
                break;
            default:
                Utils.changeViewFocus(page.clearAllView, true, true);
                break;
        }
    }
}
