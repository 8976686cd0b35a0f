package actions;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.detail.DetailFragment;
import app.detail.SubMenuClickHandler;

/**
 * Posted on the sub-menu after a menu row is clicked (code 5). Once the sub-menu shows that row's
 * choices, it marks the choice made before for that row and moves focus to it, or to the first choice.
 */
public final class PostedAction implements Runnable {
    public final SubMenuClickHandler handler;
    public final int position;
    public final int code;

    public PostedAction(SubMenuClickHandler handler, int position, int code) {
        this.handler = handler;
        this.position = position;
        this.code = code;
    }

    @Override
    public void run() {
        DetailFragment fragment = handler.fragment;
        HorizontalGridView grid = fragment.subMenuGrid;
        if (grid == null || fragment.menuIndexes == null) return;
        if (grid.hasPendingAdapterUpdates() && grid.isShown()) {
            // The new choices are not laid out yet.
            grid.post(this);
            return;
        }
        Integer chosen = fragment.menuIndexes[position];
        int row = chosen == null ? 0 : chosen;
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(row);
        if (holder != null && chosen != null) holder.itemView.setActivated(true);
        grid.setSelectedPosition(row);
        grid.requestFocus();
    }
}
