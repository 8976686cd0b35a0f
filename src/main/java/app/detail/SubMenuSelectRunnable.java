/*
 * Handles a choice in the area filter row of the movie list. In mode 0 it moves the area adapter's
 * highlight and stored selectedPosition to the chosen row and puts that row's area name into slot
 * 0 of filterValues. It then resets paging to page 1 and starts a movie load with allLabel
 * unchanged. Other modes only move the highlight back one row.
 */
package app.detail;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NewVod.dom.Area_all;
import com.NewVod.dom.Primary_label;
import com.android.ygq.kankantv.R;
import com.models.vod.fragments.MoviesFragment;

import java.util.Objects;

import app.vod.MovieDatabase;
import app.vod.tasks.VodTaskManager;
import app.velneno.KindAdapter;
import text.TextBuilder;

public final class SubMenuSelectRunnable implements Runnable {
    public final MoviesFragment.AreaListener holder;
    public final int mode;
    public final int position;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                holder.fragment.rightRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                holder.fragment.areaAdapter.resetSelection();
                holder.fragment.areaAdapter.setSelection(position);
                KindAdapter areaAdapter = holder.fragment.areaAdapter;
                areaAdapter.selectedPosition = position;
                areaAdapter.notifySelection();
                VodTaskManager manager = VodTaskManager.getInstance();
                Objects.requireNonNull(holder.fragment);
                MoviesFragment fragment = holder.fragment;
                fragment.currentPage = 1;
                if (position != 0) {
                    Primary_label primaryLabel = MovieDatabase.getInstance().findPrimaryLabel(fragment.kindId);
                    // With no primary label for kindId the runnable stops after moving the
                    // highlight, and no load starts.
                    if (primaryLabel == null) {
                        return;
                    }
                    // Row 0 is not in area_all, so row n reads entry n - 1: row 2 gives entry 1.
                    Area_all areaAll = primaryLabel.type_extend.getArea_all().get(position - 1);
                    fragment.filterValues[0] = areaAll.getZh();
                } else {
                    // Row 0's name comes from its ckind_name text view, so that row must be laid
                    // out when this runs.
                    RecyclerView.ViewHolder viewHolder = fragment.areaRecycler.findViewHolderForAdapterPosition(position);
                    TextView areaView = viewHolder.itemView.findViewById(R.id.ckind_name);
                    fragment.filterValues[0] = areaView.getText().toString();
                }
                Log.d("MoviesPage", TextBuilder.newBuilder("onItemClick: dsds 0").append(fragment.allLabel).toString());
                
                manager.startKindMoviesLoad(fragment.currentKind, fragment.getContext(), fragment.uiHandler, fragment.allLabel,
                        fragment.kindId, fragment.currentPage, fragment.filterValues);
                return;
            default:
                holder.fragment.areaAdapter.setSelection(this.position - 1);
                return;
        }
    }

    public SubMenuSelectRunnable(MoviesFragment.AreaListener holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }
}
