package app.velneno;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Poster grid of the search page: a MovieAdapter that can be made active (showing its focus
 * border) or inactive as focus enters or leaves it.
 */
public final class SearchMovieAdapter extends MovieAdapter {
    /** The grid's column count. */
    public int columnCount;
    public ActiveChangeListener activeChangeListener;

    public SearchMovieAdapter(RecyclerView rv) {
        super(rv);
        columnCount = spanCount;
    }

    public void setActive(boolean active) {
        setFocusBorderVisible(active);
    }

    public interface ActiveChangeListener {
        void onActiveChanged(SearchMovieAdapter adapter, boolean active);
    }
}
