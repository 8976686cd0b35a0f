package androidx.activity;

/**
 * Small actions that the app posts to a view or handler, one per mode. The target is the object
 * that posted it.
 */
public final class PostedViewAction implements Runnable {
    public final Object target;
    public final int mode;

    public PostedViewAction(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 10: { // saved-movies page resumed with the search button active
                com.models.vod.fragments.FavHistoryMoviesFragment page = (com.models.vod.fragments.FavHistoryMoviesFragment) target;
                if (page.searchView != null) com.linklib.utils.Utils.changeViewFocus(page.searchView, true, true);
            } break;
            case 11: { // saved-movies page: LEFT out of the grid focuses clear-all
                com.models.vod.fragments.FavHistoryMoviesFragment page = ((com.models.vod.fragments.FavHistoryMoviesFragment.ItemListener) target).page;
                if (page != null) com.linklib.utils.Utils.changeViewFocus(page.clearAllView, true, true);
            } break;
            case 13: { // movies page: area row UP selects in the category row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.AreaListener) target).fragment;
                if (f == null) break;
                f.rightRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                f.categoryAdapter.setSelection(f.categoryAdapter.selectedPosition);
            } break;
            case 14: { // movies page: empty page, focus goes to the category row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.MoviesHandler) target).fragment;
                if (f == null) break;
                f.rightRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                f.categoryAdapter.setSelection(f.categoryAdapter.selectedPosition);
            } break;
            case 15: { // movies page: grid UP on page 1 selects in the year row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.MovieItemListener) target).fragment;
                if (f == null) break;
                f.yearRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                f.yearAdapter.setSelection(f.yearAdapter.selectedPosition);
            } break;
            case 16: { // movies page: RIGHT on a parent kind selects in the category row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.ParentKindListener) target).fragment;
                if (f == null) break;
                f.rightRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                com.linklib.utils.Utils.changeViewFocus(f.categoryRecycler, true, false);
                f.categoryAdapter.setSelection(f.categoryAdapter.selectedPosition);
            } break;
            case 17: { // movies page: year row UP selects in the area row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.YearListener) target).fragment;
                if (f == null) break;
                f.areaRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                f.areaAdapter.setSelection(f.areaAdapter.selectedPosition);
            } break;
            case 12: { // home page resumed: focus back on the button clicked last
                app.detail.HomePage page = (app.detail.HomePage) target;
                if (page.focusedView != null) com.linklib.utils.Utils.changeViewFocus(page.focusedView, true, true);
            } break;
            case 8: { // detail page: once the details show, focus starts on the full-screen button
                app.detail.DetailFragment f = ((app.detail.DetailFragment.UiHandler) target).fragment;
                if (f != null && !f.isFullScreen && f.fullScreenButton != null) {
                    com.linklib.utils.Utils.changeViewFocus(f.fullScreenButton, true, true);
                }
                break;
            }
            case 9: { // detail page: 5 s after a prepare, playback that is neither running nor paused is started
                app.detail.DetailFragment f = ((app.detail.DetailFragment.PreparedListener) target).fragment;
                if (f != null && f.isPlaying && f.videoView != null && !f.videoView.isPlaying()
                        && f.opImage != null && !f.opImage.isShown()) {
                    f.videoView.start();
                }
                break;
            }
            default:
                break;
        }
    }
}
