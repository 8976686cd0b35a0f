/*
 * Handles a choice in the year filter row of the movie list. In mode 0 it moves the year adapter's
 * highlight and stored selectedPosition to the chosen row and writes that row's kind name into
 * slot 1 of filterValues. It then resets paging to page 1 and starts a movie load with allLabel
 * unchanged. Other modes only move the highlight back one row.
 */
package app.detail;

import android.util.Log;
import android.view.ViewGroup;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.models.vod.datas.VODKind;
import com.models.vod.fragments.MoviesFragment;

import java.util.Objects;

import app.vod.tasks.VodTaskManager;
import app.velneno.KindAdapter;
import text.TextBuilder;

public final class KindSelectRunnable implements Runnable {
    public final int mode;
    public final MoviesFragment.YearListener holder;
    public final int position;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                holder.fragment.rightRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                holder.fragment.yearAdapter.resetSelection();
                holder.fragment.yearAdapter.setSelection(position);
                KindAdapter yearAdapter = holder.fragment.yearAdapter;
                yearAdapter.selectedPosition = position;
                yearAdapter.notifySelection();
                VodTaskManager manager = VodTaskManager.getInstance();
                Objects.requireNonNull(holder.fragment);
                MoviesFragment fragment = holder.fragment;
                fragment.currentPage = 1;
                RecyclerView.ViewHolder viewHolder = fragment.yearRecycler.findViewHolderForAdapterPosition(position);
                View rootView = viewHolder.itemView;
                // Slot 1 of filterValues carries the year and slot 0 is written by the area
                // handler, so each filter keeps its value when another one changes.
                VODKind kind = holder.fragment.yearAdapter.getKind(position);
                fragment.filterValues[1] = kind.getName();
                Log.d("MoviesPage", TextBuilder.newBuilder("onItemClick: dsds 0").append(fragment.allLabel).toString());
                manager.startKindMoviesLoad(fragment.currentKind, fragment.getContext(), fragment.uiHandler, fragment.allLabel,
                        fragment.kindId, fragment.currentPage, fragment.filterValues);
                return;
            default:
                // Other modes move the highlight to the row before position, the opposite
                // direction from the category handler's default branch.
                holder.fragment.yearAdapter.setSelection(this.position - 1);
                return;
        }
    }

    public KindSelectRunnable(MoviesFragment.YearListener holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }
}
