package app.velneno;

import androidx.recyclerview.widget.RecyclerView;

import com.models.vod.datas.VODMovie;

import java.util.List;

/**
 * Poster grid of a kind page: a MovieAdapter with the names its pages use. The movie count is kept
 * under itemCount, dataSize and count, the grid's column count under spanCount and pageSize, and
 * the chosen movie under curPosition, selectedPosition and selectedPos, which setDatas sets and the
 * pages update.
 */
public final class KindMovieAdapter extends MovieAdapter {
    public int dataSize;
    public int count;
    public int pageSize;
    public int curPosition;
    public int selectedPosition;
    public int selectedPos;

    public KindMovieAdapter(RecyclerView rv) {
        super(rv);
        pageSize = spanCount;
    }

    /** Shows datas (null shows nothing); index becomes the chosen movie. Focus is not moved. */
    public void setDatas(List<VODMovie> datas, int index) {
        movies = datas;
        itemCount = dataSize = count = datas == null ? 0 : datas.size();
        curPosition = selectedPosition = selectedPos = selectedIndex = index;
        notifyDataSetChanged();
    }

    /** setDatas, then index is selected once laid out (LoadDatasTask), as a kind page's load asks. */
    public void setData(List<VODMovie> datas, int index) {
        setDatas(datas, index);
        recyclerView.post(new LoadDatasTask(this));
    }

    public VODMovie getItem(int position) {
        return movies != null && position >= 0 && position < movies.size() ? movies.get(position) : null;
    }

    /** Shows or hides the poster focus border, as the grid takes or gives up focus. */
    public void setFocusEnabled(boolean enabled) {
        setFocusBorderVisible(enabled);
    }

    public void setSelectable(boolean selectable) {
        setFocusEnabled(selectable);
    }

    public void setAutoFocus(boolean autoFocus) {
        setFocusEnabled(autoFocus);
    }

    /** Forgets the focused poster: its title stops marquee and nothing is held as selected. */
    public void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.titleView.setSelected(false);
            selectedHolder = null;
        }
    }
}
