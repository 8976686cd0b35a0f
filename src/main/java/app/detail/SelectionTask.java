package app.detail;

import com.models.vod.fragments.MoviesFragment;

/**
 * Restores a stored selection at the adapter's selectedPosition. Mode 0 uses the movie list; any
 * other mode uses the parent-kind list.
 */
public final class SelectionTask implements Runnable {

    public final MoviesFragment owner;
    public final int mode;

    public SelectionTask(MoviesFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.movieAdapter.setSelection(owner.movieAdapter.selectedPosition);
                break;
            default:
                owner.parentKindAdapter.setSelection(owner.parentKindAdapter.selectedPosition);
                break;
        }
    }
}
