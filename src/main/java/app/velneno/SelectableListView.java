/*
 * Adapter for a row of page tabs labelled from pageTitles, where each tab passes its focus gains,
 * key-downs and clicks, with its current adapter position, to every registered
 * RecyclerItemListener. setCurPage and setSelIndex store their marker and redraw all tabs through
 * changed(), which waits for the end of a layout pass if the attached list is in one. Binding
 * marks the curPage tab activated and the selIndex tab selected, and keeps the selected tab's view
 * in selView.
 */
package app.velneno;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import listener.RecyclerItemListener;

/**
 * Adapter of the detail page's episode-page tabs. curPage is the page of the playing episode (shown
 * activated) and selIndex the page whose episodes the grid shows (shown selected).
 */
public class SelectableListView extends RecyclerView.Adapter<BaseViewHolder> {
    public interface OnSelectListener {
        void onSelect(SelectableListView view, boolean selected);
    }

    public Context host;
    public List pageTitles;
    public ArrayList<RecyclerItemListener> listeners = new ArrayList<>();
    public int curPage;
    /**
     * -1 matches no position, so until setSelIndex is called no tab is bound as selected.
     */
    public int selIndex = -1;
    /**
     * Only onBindViewHolder sets this, to the label last bound at selIndex.
     */
    public View selView;
    public OnSelectListener selectListener;
    public int pageCount;
    /**
     * The list this adapter was attached to; changed() asks it whether a layout is running.
     */
    private RecyclerView attached;

    public SelectableListView(Context host) {
        this.host = host;
        // Ids are the positions themselves (see getItemId).
        setHasStableIds(true);
    }

    public void addRvItemListener(RecyclerItemListener listener) {
        // Null and already-present listeners are ignored, so a listener added twice still gets
        // each event once.
        if (listener != null && listeners != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void delVodKindListener(RecyclerItemListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public void setCurPage(int page) {
        curPage = page;
        changed();
    }

    public void setSelIndex(int index) {
        selIndex = index;
        changed();
    }

    /** A tab that gains focus while the list lays itself out changes the selection: redraw after that. */
    private void changed() {
        // RecyclerView throws if notified while computing a layout; posting runs the full redraw
        // after the current pass instead.
        if (attached != null && attached.isComputingLayout()) {
            attached.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        attached = rv;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null pageTitles shows no tabs rather than failing.
        return pageTitles == null ? 0 : pageTitles.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_detail_page_tab_item, parent, false));
        View item = holder.itemView;
        item.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listeners != null) {
                // Iterating a copy lets a listener add or remove listeners during its callback;
                // the position passed can be NO_POSITION if the holder is no longer bound.
                for (RecyclerItemListener l : new ArrayList<>(listeners)) l.onItemSelected(holder.getBindingAdapterPosition());
            }
        });
        item.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && listeners != null) {
                for (RecyclerItemListener l : new ArrayList<>(listeners)) l.onItemKey(v, holder.getBindingAdapterPosition(), event, keyCode);
            }
            // Returning false leaves the key to the normal handling, so focus still moves after
            // the listeners have run.
            return false;
        });
        item.setOnClickListener(v -> {
            if (listeners != null) {
                for (RecyclerItemListener l : new ArrayList<>(listeners)) l.onItemClick(v, holder.getBindingAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView label = (TextView) holder.itemView;
        // String.valueOf takes a title of any type, e.g. the Integer 3 shows as "3".
        label.setText(String.valueOf(pageTitles.get(position)));
        label.setActivated(position == curPage);
        label.setSelected(position == selIndex);
        if (position == selIndex) selView = label;
    }
}
