/*
 * Shows strings in a leanback HorizontalGridView and passes focus, key-down and click events to at
 * most one listener of each kind. Each setter replaces the earlier listener, and null turns that
 * event off. Focus gain writes selectedIndex. onBindViewHolder and markSelected read it to set
 * each row's activated state, and refresh also moves the grid's selection to it.
 */
package app.velneno;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import callbacks.DetailCallback;
import callbacks.ItemFocusListener;
import listeners.OnItemClickListener;

/**
 * Adapter of the player's option-menu row (episode, subtitle, ratio, speed, decoder). selectedIndex is
 * the row in use: it follows focus, is shown activated, and refresh() moves the grid's selection to it.
 */
public class MenuAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public HorizontalGridView gridView;
    public ArrayList<String> datas = new ArrayList<>();
    /**
     * Starts at 0, so the first row is activated before any row has had focus.
     */
    public int selectedIndex;
    private DetailCallback keyListener;
    private ItemFocusListener focusListener;
    private OnItemClickListener clickListener;

    public MenuAdapter(HorizontalGridView gridView) {
        this.gridView = gridView;
        // Ids equal positions (getItemId), so a row's id is simply its index.
        setHasStableIds(true);
    }

    public void setOnItemKeyListener(DetailCallback listener) {
        keyListener = listener;
    }

    public void setOnItemFocusChangeListener(ItemFocusListener listener) {
        focusListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setDatas(ArrayList<String> datas) {
        // Null becomes an empty list, so datas is never null, which getItem, rowOf and
        // getItemCount rely on. The list passed in is kept, not copied.
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    /** The row that shows the given label (the rows differ by title), or row 0 when none does. */
    public int rowOf(int labelRes) {
        // indexOf gives -1 when no row shows the label, and max turns that into 0. A label at
        // index 2 gives 2.
        return Math.max(0, datas.indexOf(gridView.getContext().getString(labelRes)));
    }

    public void refresh() {
        markSelected();
        // markSelected runs either way, but the grid is moved only for a valid row: selectedIndex
        // 5 with 3 rows activates nothing and leaves the grid where it is.
        if (selectedIndex >= 0 && selectedIndex < datas.size()) gridView.setSelectedPosition(selectedIndex);
    }

    private void markSelected() {
        // Only rows laid out as children are touched here; rows bound later get their state from
        // onBindViewHolder.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            child.setActivated(gridView.getChildAdapterPosition(child) == selectedIndex);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_detail_menu_item, parent, false));
        View item = holder.itemView;
        item.setOnFocusChangeListener((v, hasFocus) -> {
            int position = holder.getBindingAdapterPosition();
            if (hasFocus) {
                // Focus is the only place this class writes selectedIndex. markSelected right
                // after it moves the activated state to the focused row.
                selectedIndex = position;
                markSelected();
            }
            // Both focus gain and focus loss are reported, but not for a holder with no bound
            // position.
            if (focusListener != null && position != RecyclerView.NO_POSITION) focusListener.onFocusChanged(position, hasFocus);
        });
        // Consumes the event only when it is a key-down and the key listener returns true; key-up
        // events always go on to default handling.
        item.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && keyListener != null
                && keyListener.onItemKey(v, holder.getBindingAdapterPosition(), event));
        item.setOnClickListener(v -> {
            // The position may be NO_POSITION when the holder is not bound; it is passed on as is.
            if (clickListener != null) clickListener.onItemClick(holder.getBindingAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(datas.get(position));
        // Set on every bind, so a recycled view matches selectedIndex rather than the row it
        // showed before.
        holder.itemView.setActivated(position == selectedIndex);
    }
}
