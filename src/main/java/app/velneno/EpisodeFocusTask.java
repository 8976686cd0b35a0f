package app.velneno;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted after the episode grid got a new page: brings the playing episode (or the first one) into
 * view as the grid's focus view, and focuses it when focus is already in the grid.
 */
public final class EpisodeFocusTask implements Runnable {
    public final EpisodeAdapter adapter;
    public final int playPos;
    private boolean retried;

    public EpisodeFocusTask(EpisodeAdapter adapter, int playPos) {
        this.adapter = adapter;
        this.playPos = playPos;
    }

    @Override
    public void run() {
        RecyclerView rv = adapter.recyclerView;
        if (rv == null || adapter.getItemCount() == 0) return;
        if (rv.hasPendingAdapterUpdates() && rv.isShown()) {
            // The new page is not laid out yet.
            rv.post(this);
            return;
        }
        int index = playPos != -1 ? playPos - adapter.start : 0;
        index = Math.max(0, Math.min(index, adapter.getItemCount() - 1));
        rv.scrollToPosition(index);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            // Laid out after the scroll: one more try then.
            if (!retried) {
                retried = true;
                rv.post(this);
            }
            return;
        }
        adapter.focusView = holder.itemView;
        if (rv.hasFocus()) holder.itemView.requestFocus();
    }
}
