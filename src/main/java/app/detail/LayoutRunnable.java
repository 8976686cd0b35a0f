package app.detail;

import android.view.ViewGroup;

import app.velneno.KindAdapter;
import com.linklib.utils.Utils;
import com.models.vod.fragments.MoviesFragment;

/**
 * Runs one of three MoviesFragment layout tasks. Kind 0 stretches the filter rows, kind 1
 * reapplies the category selection, and any other value focuses the search box.
 */
public final class LayoutRunnable implements Runnable {
    public final int kind;
    public final MoviesFragment fragment;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MoviesFragment fragment = this.fragment;
                int screenWidth = fragment.rightRootLayout.getWidth();
                ViewGroup.MarginLayoutParams rightRootParams = (ViewGroup.MarginLayoutParams) fragment.rightRootLayout.getLayoutParams();
                // -1 is MATCH_PARENT, so each filter row fills its parent's width.
                rightRootParams.width = -1;
                ViewGroup.MarginLayoutParams areaRootParams = (ViewGroup.MarginLayoutParams) fragment.areaRootLayout.getLayoutParams();
                areaRootParams.width = -1;
                ViewGroup.MarginLayoutParams yearRootParams = (ViewGroup.MarginLayoutParams) fragment.yearRootLayout.getLayoutParams();
                yearRootParams.width = -1;
                fragment.rightRootLayout.setLayoutParams(rightRootParams);
                fragment.areaRootLayout.setLayoutParams(areaRootParams);
                fragment.yearRootLayout.setLayoutParams(yearRootParams);
                ViewGroup.MarginLayoutParams searchTextParams = (ViewGroup.MarginLayoutParams) fragment.searchText.getLayoutParams();
                // Fixes the search box at its current measured width, so this only has an effect
                // after a layout pass.
                searchTextParams.width = fragment.searchText.getWidth();
                fragment.searchText.setLayoutParams(searchTextParams);
                return;
            case 1:
                MoviesFragment fragment2 = this.fragment;
                KindAdapter kindAdapter = fragment2.categoryAdapter;
                kindAdapter.setSelection(kindAdapter.selectedPosition);
                return;
            default:
                MoviesFragment fragment3 = this.fragment;
                Utils.changeViewFocus(fragment3.searchText, true, true);
                return;
        }
    }

    public LayoutRunnable(MoviesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
