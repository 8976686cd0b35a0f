package com.datas.live;

import androidx.recyclerview.widget.RecyclerView;

import com.linklib.utils.Utils;
import com.models.vod.fragments.MoviesFragment;

import app.detail.DetailFragment;
import app.detail.MenuFocusListener;
import app.velneno.EpisodeAdapter;

/**
 * Focus and selection steps posted so that they run after the current event, one per mode:
 * 3 focuses the playing episode of a detail page, 4 marks the stored sub-menu choice of the focused
 * menu row, 5 moves the category selection one entry to the left, 6 records the parent kind just
 * selected as the chosen one.
 */
public final class DelayedFocusRunnable implements Runnable {
    public final Object owner;
    public final int position;
    public final int mode;

    public DelayedFocusRunnable(Object owner, int position, int mode) {
        this.owner = owner;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 3: {
                EpisodeAdapter adapter = ((DetailFragment) owner).sourceAdapter;
                if (adapter == null || adapter.recyclerView == null) break;
                // position is the playing episode; the grid holds adapter.start onwards.
                int index = position - adapter.start;
                if (index < 0 || index >= adapter.count) index = 0;
                RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(index);
                if (holder != null) Utils.changeViewFocus(holder.itemView, true, true);
            } break;
            case 4: {
                DetailFragment fragment = ((MenuFocusListener) owner).fragment;
                Integer index = fragment.menuIndexes[position];
                RecyclerView.ViewHolder holder = index == null ? null
                        : fragment.subMenuAdapter.recyclerView.findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    holder.itemView.setActivated(true);
                }
            } break;
            case 5: {
                MoviesFragment fragment = ((MoviesFragment.CategoryListener) owner).fragment;
                if (fragment != null) fragment.categoryAdapter.setSelection(position - 1);
            } break;
            case 6: {
                MoviesFragment fragment = ((MoviesFragment.ParentKindListener) owner).fragment;
                if (fragment != null) fragment.parentKindAdapter.selectedPosition = position;
            } break;
            default:
                break;
        }
    }
}
