/*
 * Shows a horizontal row of category tabs and turns view events into calls on its registered
 * listeners. The owner sets datas and count, and getItemCount shows the smaller of the two, so
 * count can cap a longer list. Each Holder reports click, focus and key events on its tab. A focus
 * also moves selectedIndex: the old tab is redrawn through notifyItemChanged and the new one is
 * activated directly. Listeners are copied before each round of calls, so a listener can add or
 * remove listeners while it is being called.
 */
package adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's category row: one focusable tab per VODKind. The owner fills datas and count
 * and calls notifyDataSetChanged; focusing a tab reports onItemSelected, clicking it onItemClick,
 * a key on it onItemKeyCode. selectedIndex marks the chosen tab.
 */
public class HomeTopRvAdapter extends RecyclerView.Adapter<HomeTopRvAdapter.Holder> {
    public Context context;
    public RecyclerView recyclerView;
    public List<VODKind> datas;
    /**
     * Upper bound on the tabs shown; with count 3 and 5 datas, 3 tabs appear.
     */
    public int count;
    /**
     * Adapter position of the activated tab, or -1 for none; onBindViewHolder activates a tab only
     * when its position equals this.
     */
    public int selectedIndex = -1;
    private final List<OnAdapterItemListener> listeners = new ArrayList<>();

    public HomeTopRvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called once per
     * event.
     */
    public void addRvItemListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Drops every listener; tabs still take focus and clicks, but their events reach no one.
     */
    public void release() {
        listeners.clear();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : Math.min(count, datas.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_rv_item, parent, false);
        return new Holder(this, v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VODKind kind = datas.get(position);
        holder.nameV.setText(kind == null ? "" : kind.getName());
        // Rebinding clears the activated state of any tab that is no longer selectedIndex.
        holder.itemView.setActivated(position == selectedIndex);
    }

    public static final class Holder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final HomeTopRvAdapter adapter;
        public final TextView nameV;

        public Holder(HomeTopRvAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            nameV = itemView.findViewById(R.id.home_top_rv_item_name);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            for (OnAdapterItemListener l : new ArrayList<>(adapter.listeners)) {
                l.onItemClick(v, pos);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int pos = getAdapterPosition();
            nameV.setSelected(hasFocus);
            // Losing focus leaves selectedIndex alone, so the last focused tab stays activated.
            if (!hasFocus || pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = adapter.selectedIndex;
            adapter.selectedIndex = pos;
            // With old 2 and pos 5, tab 2 is rebound without activation and tab 5 is activated in
            // place; refocusing the same tab changes nothing but still notifies the listeners.
            if (old != pos) {
                if (old >= 0) {
                    adapter.notifyItemChanged(old);
                }
                v.setActivated(true);
            }
            for (OnAdapterItemListener l : new ArrayList<>(adapter.listeners)) {
                l.onItemSelected(v, pos);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int pos = getAdapterPosition();
            if (event.getAction() == KeyEvent.ACTION_DOWN && pos != RecyclerView.NO_POSITION) {
                for (OnAdapterItemListener l : new ArrayList<>(adapter.listeners)) {
                    l.onItemKeyCode(v, keyCode, event, pos);
                }
            }
            // Returning false lets the key go on to the view's default handling after the
            // listeners have seen it.
            return false;
        }
    }
}
