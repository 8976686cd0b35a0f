package app.velneno;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind list adapter: a column or row of VODKind entries, shown by KindLabelAdapter under their names.
 * The row count is kept under each name the pages read (itemCount, dataSize, count, size), and the
 * chosen row under curPosition and selectedPosition, which setDatas sets and the pages update.
 */
public class KindAdapter extends KindLabelAdapter {
    public List<VODKind> kinds;
    public int dataSize;
    public int count;
    public int size;
    public int curPosition;
    public int selectedPosition;

    public KindAdapter(RecyclerView rv) {
        super(rv);
    }

    @Override
    public KindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindViewHolder(inflater.inflate(R.layout.vod_main_ckind_item, parent, false));
    }

    /**
     * Shows datas (null shows nothing); index becomes the chosen row. Focus is not moved.
     */
    public void setDatas(List<VODKind> datas, int index) {
        kinds = datas;
        keys = new ArrayList<>();
        if (datas != null) {
            for (VODKind kind : datas) {
                keys.add(kind.getName());
            }
        }
        itemCount = dataSize = count = size = keys.size();
        curPosition = selectedPosition = selectedIndex = index;
        notifyDataSetChanged();
    }

    public void clearDatas() {
        setDatas(null, 0);
    }

    public VODKind getItem(int position) {
        return kinds != null && position >= 0 && position < kinds.size() ? kinds.get(position) : null;
    }

    public VODKind getKind(int position) {
        return getItem(position);
    }

    /** Focuses the row at position, after scrolling to it when it is not laid out yet. */
    public void setSelection(int position) {
        if (position < 0 || position >= itemCount || recyclerView == null) {
            return;
        }
        selectedHolder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (selectedHolder == null) {
            recyclerView.scrollToPosition(position);
            recyclerView.post(new FocusSelectTask(this, position));
        } else {
            selectedIndex = position;
            selectedHolder.handleFocus(true);
        }
    }

    /** Focuses the chosen row (curPosition). */
    public void requestSelectionFocus() {
        setSelection(curPosition);
    }

    /** Takes focus off the chosen row (curPosition). */
    public void clearSelectionFocus() {
        KindHolder holder = holderAt(curPosition);
        if (holder != null) {
            holder.label.clearFocus();
        }
    }

    /** Colours the row at selectedPosition as the chosen one. */
    public void notifySelection() {
        KindHolder holder = holderAt(selectedPosition);
        if (holder != null) {
            holder.label.setTextColor(highlightColor);
        }
    }

    /** Puts the row at selectedPosition back to the plain colour. */
    public void resetSelection() {
        KindHolder holder = holderAt(selectedPosition);
        if (holder != null) {
            holder.label.setTextColor(Color.WHITE);
        }
    }

    private KindHolder holderAt(int position) {
        return recyclerView == null ? null : (KindHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Drops the listeners and the data; the adapter shows nothing and reports nothing after this. */
    public void release() {
        clearListeners();
        if (listeners != null) {
            listeners.clear();
        }
        listenerCount = 0;
        clearDatas();
    }

    public static final class KindViewHolder extends KindHolder {
        public TextView nameView;

        public KindViewHolder(android.view.View itemView) {
            super(itemView);
            nameView = label;
        }
    }
}
