/*
 * Adapter for a horizontal row of text choices in a HorizontalGridView, where each item reports
 * focus changes to the ItemFocusListener and clicks to the OnItemClickListener by adapter
 * position. setItems swaps the list and redraws the row; setSelIndex also moves the grid's
 * selected position. Binding sets the text and clears the activated state.
 */
package app.velneno;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import callbacks.ItemFocusListener;
import listeners.OnItemClickListener;

/**
 * Adapter of the choices of the option-menu row in use. The choice made before is marked activated
 * by whoever fills it; selIndex is where focus enters the row.
 */
public class SubMenuAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public RecyclerView recyclerView;
    /**
     * Kept non-null: setItems turns null into an empty list, so getItemCount and getItem work on
     * an empty row.
     */
    public List<String> items = new ArrayList<>();
    public int selIndex = -1;
    private ItemFocusListener focusListener;
    private OnItemClickListener clickListener;

    public SubMenuAdapter(HorizontalGridView gridView) {
        recyclerView = gridView;
        setHasStableIds(true);
    }

    public void setOnItemFocusChangeListener(ItemFocusListener listener) {
        focusListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setSelIndex(int index) {
        selIndex = index;
        // Only a non-negative index moves the grid; -1 records that there is no entry point.
        if (index >= 0 && recyclerView instanceof HorizontalGridView) ((HorizontalGridView) recyclerView).setSelectedPosition(index);
    }

    public Object getItem(int position) {
        // Out-of-range positions such as -1 or items.size() give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_detail_menu_item, parent, false));
        View item = holder.itemView;
        item.setOnFocusChangeListener((v, hasFocus) -> {
            int position = holder.getBindingAdapterPosition();
            // Focus events from a holder that is no longer bound (NO_POSITION) are dropped.
            if (focusListener != null && position != RecyclerView.NO_POSITION) focusListener.onFocusChanged(position, hasFocus);
        });
        item.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(holder.getBindingAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
        // A recycled view can still carry an earlier activated state; this clears it, and marking
        // the earlier choice is left to the code that fills the row.
        holder.itemView.setActivated(false);
    }
}
