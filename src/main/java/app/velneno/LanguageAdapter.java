/*
 * Lists language names and sends each row's click, key-down and focus gain to RecyclerItemListener
 * objects with the row position. One RowListener is shared by all rows. It finds the position from
 * the row view's parent RecyclerView and reaches the listeners through its owner field.
 * clearListeners nulls both listeners and owner; after that every RowListener handler returns at
 * once, so the rows stay shown but report nothing.
 */
package app.velneno;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.RecyclerItemListener;

/**
 * The UI languages to pick from: names from R.array.language_name_arr, codes from the parallel
 * R.array.language_code_arr ("sys" = follow the system). Clicks, keys and focus of a row go to the
 * added listeners with the row position.
 */
public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    public Fragment fragment;
    public Context context;
    public String[] languageCodes;
    public List<String> items;
    public int itemCount;
    public ArrayList<RecyclerItemListener> listeners = new ArrayList<>();
    public RowListener rowListener = new RowListener(this);

    public LanguageAdapter(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must be attached here, because getContext() returns null otherwise and the
        // next line would fail.
        context = fragment.getContext();
        languageCodes = context.getResources().getStringArray(R.array.language_code_arr);
        items = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.language_name_arr)));
        // Caps the rows at the shorter array, so each shown name has a code at the same index: 5
        // names and 4 codes give 4 rows.
        itemCount = Math.min(items.size(), languageCodes.length);
    }

    public void addRvItemListener(RecyclerItemListener listener) {
        if (listener != null && listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Drops the listeners and unhooks the row listener from this adapter. */
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            // Once listeners is null, addRvItemListener adds nothing, because it checks for null,
            // so the adapter never takes listeners again.
            listeners = null;
        }
        rowListener.owner = null;
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_language_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position) {
        holder.nameView.setText(items.get(position));
        // The shared listener is set again on every bind, so recycled row views always carry it.
        holder.itemView.setOnClickListener(rowListener);
        holder.itemView.setOnKeyListener(rowListener);
        holder.itemView.setOnFocusChangeListener(rowListener);
    }

    @Override
    public int getItemCount() {
        // itemCount is worked out once in the constructor, so later changes to items do not change
        // the row count.
        return items == null ? 0 : itemCount;
    }

    /** One shared click, key and focus listener for the rows; it asks the RecyclerView for the row position. */
    public static final class RowListener implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
        public LanguageAdapter owner;

        public RowListener(LanguageAdapter owner) {
            this.owner = owner;
        }

        private int positionOf(View v) {
            // A row attached to the list has the RecyclerView as its parent. A detached row has a
            // null parent and gives NO_POSITION.
            RecyclerView rv = (RecyclerView) v.getParent();
            return rv == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(v);
        }

        @Override
        public void onClick(View v) {
            if (owner == null || owner.listeners == null) return;
            int pos = positionOf(v);
            // Iterates over a copy, so a listener may call clearListeners or change the list
            // during the loop without breaking it.
            for (RecyclerItemListener l : new ArrayList<>(owner.listeners)) {
                l.onItemClick(v, pos);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null || owner.listeners == null || event.getAction() == KeyEvent.ACTION_UP) return false;
            int pos = positionOf(v);
            for (RecyclerItemListener l : new ArrayList<>(owner.listeners)) {
                l.onItemKey(v, pos, event, keyCode);
            }
            // Never consumes the key, so the default focus search and click handling still run
            // after the listeners.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus gain is reported; losing focus passes nothing to the listeners.
            if (!hasFocus || owner == null || owner.listeners == null) return;
            int pos = positionOf(v);
            for (RecyclerItemListener l : new ArrayList<>(owner.listeners)) {
                l.onItemSelected(pos);
            }
        }
    }

    public static final class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public LanguageHolder(View itemView) {
            super(itemView);
            // vod_language_item must contain language_name_v; otherwise nameView is null and
            // onBindViewHolder throws.
            nameView = itemView.findViewById(R.id.language_name_v);
        }
    }
}
