package runnables;

import com.models.vod.fragments.MoviesFragment;

/**
 * Selection steps that the movies page posts to its kind rows, one per mode: 7 selects the clicked
 * parent kind (its onItemSelected then refreshes the filter rows), 6 and 8 move the area and the
 * year selection one entry to the right.
 */
public final class ItemRunnable implements Runnable {
    public final Object owner;
    public final int position;
    public final int mode;

    public ItemRunnable(Object owner, int position, int mode) {
        this.owner = owner;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 6: {
                MoviesFragment fragment = ((MoviesFragment.AreaListener) owner).fragment;
                if (fragment != null) fragment.areaAdapter.setSelection(position + 1);
            } break;
            case 7: {
                MoviesFragment fragment = ((MoviesFragment.ParentKindListener) owner).fragment;
                if (fragment != null) fragment.parentKindAdapter.setSelection(position);
            } break;
            case 8: {
                MoviesFragment fragment = ((MoviesFragment.YearListener) owner).fragment;
                if (fragment != null) fragment.yearAdapter.setSelection(position + 1);
            } break;
            default:
                break;
        }
    }
}
