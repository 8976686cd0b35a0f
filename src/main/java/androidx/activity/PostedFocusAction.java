package androidx.activity;

/**
 * Small actions that the app posts to a view or handler, one per mode. The target is the object
 * that posted it.
 */
public final class PostedFocusAction implements Runnable {
    public final Object target;
    public final int mode;

    public PostedFocusAction(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 9: { // saved-movies page: UP on clear-all focuses the search button
                com.models.vod.fragments.FavHistoryMoviesFragment page = ((com.models.vod.fragments.FavHistoryMoviesFragment.KeyListener) target).page;
                if (page != null) com.linklib.utils.Utils.changeViewFocus(page.searchView, true, true);
            } break;
            case 10: { // saved-movies page: after a paged load, select the current grid item again
                com.models.vod.fragments.FavHistoryMoviesFragment page = ((com.models.vod.fragments.FavHistoryMoviesFragment.ItemListener) target).page;
                if (page != null && page.adapter != null) page.adapter.setSelection(page.adapter.curPosition);
            } break;
            case 12: { // movies page: area row DOWN selects in the year row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.AreaListener) target).fragment;
                if (f == null) break;
                f.yearRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                f.yearAdapter.setSelection(f.yearAdapter.selectedPosition);
            } break;
            case 13: { // movies page: category row DOWN selects in the area row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.CategoryListener) target).fragment;
                if (f == null) break;
                f.areaRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                f.areaAdapter.setSelection(f.areaAdapter.selectedPosition);
            } break;
            case 14: { // movies page: RIGHT on search selects in the category row
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.SearchKeyListener) target).fragment;
                if (f == null) break;
                f.rightRootLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                f.categoryAdapter.setSelection(f.categoryAdapter.selectedPosition);
            } break;
            case 15: { // movies page: UP on the first parent kind focuses search
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.ParentKindListener) target).fragment;
                if (f != null) com.linklib.utils.Utils.changeViewFocus(f.searchText, true, true);
            } break;
            case 16: { // movies page: year row DOWN enters the grid on its first movie
                com.models.vod.fragments.MoviesFragment f = ((com.models.vod.fragments.MoviesFragment.YearListener) target).fragment;
                if (f == null) break;
                f.movieAdapter.setSelectable(true);
                if (f.movieAdapter.count > 0) f.movieAdapter.setSelection(0);
            } break;
            case 8: { // detail page: UP out of the episode grid focuses the chosen page tab
                app.detail.DetailFragment f = ((app.detail.DetailFragment.JuJiItemListener) target).fragment;
                if (f != null && f.keyListener != null) {
                    new app.detail.MenuShowTask(f.keyListener, 3).run();
                }
                break;
            }
            case 17: { // home screen: first focus on the live button
                ui.AnimHelper.focus(com.renbevia.MainActivity.getLiveV((com.renbevia.MainActivity) target));
            } break;
            case 18: { // home screen: categories loaded, choose the first and load its tiles
                com.renbevia.MainActivity.MainHandler h = (com.renbevia.MainActivity.MainHandler) target;
                com.renbevia.MainActivity a = h.activity;
                adapters.HomeTopRvAdapter ad = a == null ? null : com.renbevia.MainActivity.getHomeTopRvAdapter(a);
                if (ad == null || ad.count <= 0 || ad.datas == null || ad.datas.isEmpty()) break;
                com.renbevia.MainActivity.getTopRv(a).scrollToPosition(0);
                ad.selectedIndex = 0;
                ad.notifyItemChanged(0);
                com.renbevia.MainActivity.getVodHelper(a).scanHomeKindMovies(a, ad.datas.get(0), h);
            } break;
            default:
                break;
        }
    }
}
