package app.detail;

import android.content.DialogInterface;

import com.models.vod.datas.VODMovie;
import com.models.vod.fragments.FavHistoryMoviesFragment;

import app.vod.tasks.VodTaskManager;

/**
 * Confirm button of the saved-movies page's "delete" dialog: removes the movie from the page's
 * list (favourites or history) and reloads the page with moviePos selected (0 at least).
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final FavHistoryMoviesFragment page;
    public final VODMovie movie;
    public final int moviePos;

    public DeleteConfirmListener(FavHistoryMoviesFragment page, VODMovie movie, int moviePos) {
        this.page = page;
        this.movie = movie;
        this.moviePos = moviePos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null movie would clear the whole list, so an empty slot deletes nothing.
        if (movie == null) return;
        VodTaskManager.getInstance().startMovieStateUpdate(page.getContext(), page.kind, movie, Math.max(moviePos, 0), false, page.ascending.get(), page.handler);
    }
}
