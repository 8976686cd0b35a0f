/*
 * Runs one of three deferred UI steps on the movie list fragment, chosen by kind. Kind 0 sets the
 * filter rows' widths and fixes the search box width. Kind 1 reapplies the category highlight from
 * its stored selectedPosition, and any other value moves focus to the search box.
 */
package app.detail;

import android.view.ViewGroup;

import app.velneno.KindAdapter;
import com.linklib.utils.Utils;
import com.models.vod.fragments.MoviesFragment;

public final class LayoutRunnable implements Runnable {
    public final int kind;
    public final MoviesFragment fragment;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                int screenWidth = fragment.rightRootLayout.getWidth();
                ViewGroup.MarginLayoutParams rightRootParams = (ViewGroup.MarginLayoutParams) fragment.rightRootLayout.getLayoutParams();
                // Each filter row fills its parent's width.
                rightRootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ViewGroup.MarginLayoutParams areaRootParams = (ViewGroup.MarginLayoutParams) fragment.areaRootLayout.getLayoutParams();
                areaRootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ViewGroup.MarginLayoutParams yearRootParams = (ViewGroup.MarginLayoutParams) fragment.yearRootLayout.getLayoutParams();
                yearRootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Changed layout params take effect only once they are set back on each view,
                // which requests a new layout.
                fragment.rightRootLayout.setLayoutParams(rightRootParams);
                fragment.areaRootLayout.setLayoutParams(areaRootParams);
                fragment.yearRootLayout.setLayoutParams(yearRootParams);
                ViewGroup.MarginLayoutParams searchTextParams = (ViewGroup.MarginLayoutParams) fragment.searchText.getLayoutParams();
                // Replaces the box's width rule with its current pixel width, so it no longer
                // resizes with its content; before the first layout pass getWidth is 0 and the box
                // would get zero width.
                searchTextParams.width = fragment.searchText.getWidth();
                fragment.searchText.setLayoutParams(searchTextParams);
                return;
            case 1:
                KindAdapter kindAdapter = fragment.categoryAdapter;
                // Sets the highlight again from selectedPosition without changing which row is
                // stored.
                kindAdapter.setSelection(kindAdapter.selectedPosition);
                return;
            default:
                Utils.changeViewFocus(fragment.searchText, true, true);
                return;
        }
    }

    public LayoutRunnable(MoviesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
