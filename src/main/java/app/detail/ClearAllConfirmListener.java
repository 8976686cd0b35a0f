package app.detail;

import android.content.DialogInterface;

import com.models.vod.fragments.FavHistoryMoviesFragment;

import app.vod.tasks.VodTaskManager;

/**
 * Confirm button of the saved-movies page's "clear all" dialog: empties the page's list
 * (favourites or history) and reloads the page.
 */
public final class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    public final FavHistoryMoviesFragment page;
    public final int mode;

    public ClearAllConfirmListener(FavHistoryMoviesFragment page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VodTaskManager.getInstance().startMovieStateUpdate(page.getContext(), page.kind, null, 0, false, page.ascending.get(), page.handler);
    }
}
