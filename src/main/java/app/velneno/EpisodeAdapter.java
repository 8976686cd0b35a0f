/*
 * Shows a window of playUrls as numbered labels and reports focus, key and click events on them to
 * RecyclerItemListener objects, using the position inside the window. getItemId and
 * onBindViewHolder add start to turn a window position into an absolute episode index. setPlaying
 * and onBindViewHolder set playIndex and playView, and clearPlaying resets them. recyclerView is
 * only known after onAttachedToRecyclerView, so an earlier setPlaying records playIndex but
 * activates no view.
 */
package app.velneno;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NewVod.dom.Play_url;
import com.android.ygq.kankantv.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import listener.RecyclerItemListener;

/**
 * Adapter of the detail page's episode grid. It shows one page of playUrls: count episodes from
 * start, numbered from 1. playIndex (absolute) is the playing episode, shown activated; focusIndex
 * (on the page) is where focus enters the grid.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public Context context;
    public RecyclerView recyclerView;
    public ArrayList<RecyclerItemListener> listeners = new ArrayList<>();
    public List<Play_url> playUrls;
    public View focusView;
    public View playView;
    public int start;
    public int end;
    public int count;
    public int focusIndex;
    /**
     * -1 means nothing is playing; no absolute index is -1, so no label matches it in
     * onBindViewHolder.
     */
    public int playIndex = -1;

    public EpisodeAdapter(Context context, List<Play_url> playUrls) {
        this.context = context;
        this.playUrls = playUrls;
        // Stable ids are the absolute episode indices from getItemId, so one episode keeps its id
        // whatever window row it sits in.
        setHasStableIds(true);
    }

    public void addRvItemListener(RecyclerItemListener listener) {
        if (listener != null && listeners != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void delVodKindListener(RecyclerItemListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public void clearPlaying() {
        if (playView != null) playView.setActivated(false);
        playView = null;
        playIndex = -1;
    }

    /** Marks the episode at absolute position pos as playing. */
    public void setPlaying(int pos) {
        playIndex = pos;
        // Converts the absolute index to a window row: start 30 and pos 35 give row 5. When that
        // row is not laid out, only playIndex is set, and onBindViewHolder activates the label
        // once it is bound.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(pos - start);
        if (holder != null) {
            holder.itemView.setActivated(true);
            playView = holder.itemView;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
    }

    @Override
    public long getItemId(int position) {
        // For example, start 20 and position 3 give id 23.
        return start + position;
    }

    @Override
    public int getItemCount() {
        // The window is cut at the end of playUrls: 45 urls, start 40 and count 20 give min(20, 5)
        // = 5 rows. A start beyond the list gives a negative number, which is clamped to 0.
        return playUrls == null ? 0 : Math.max(0, Math.min(count, playUrls.size() - start));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_detail_episode_item, parent, false));
        View item = holder.itemView;
        item.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listeners != null) {
                focusView = v;
                // The position passed is the row inside the window, and it is -1 (NO_POSITION)
                // when the holder is not bound; listeners get it as is.
                for (RecyclerItemListener l : new ArrayList<>(listeners)) l.onItemSelected(holder.getBindingAdapterPosition());
            }
        });
        item.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && listeners != null) {
                for (RecyclerItemListener l : new ArrayList<>(listeners)) l.onItemKey(v, holder.getBindingAdapterPosition(), event, keyCode);
                // A key that a listener turned into a focus move out of the grid is used up.
                return !v.hasFocus();
            }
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
        // The label shows the one-based absolute number, so start 40 and position 0 show "41".
        label.setText(String.valueOf(start + position + 1));
        boolean playing = start + position == playIndex;
        label.setActivated(playing);
        if (playing) {
            // A recycled view that was the playing label and now shows another episode is dropped
            // from playView, so clearPlaying cannot touch a label that no longer shows the playing
            // episode.
            playView = label;
        } else if (playView == label) {
            playView = null;
        }
    }
}
