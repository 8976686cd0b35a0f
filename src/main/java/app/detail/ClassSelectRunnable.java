/*
 * Handles a choice in the category filter row of the movie list. In mode 0 it moves the category
 * adapter's highlight and its stored selectedPosition to the chosen row. It then resets paging to
 * page 1, works out that row's label into allLabel and starts a movie load for the current kind
 * with that label and the current filterValues. Any other mode only moves the highlight to the
 * next row.
 */
package app.detail;

import android.util.Log;
import android.view.ViewGroup;

import com.NewVod.dom.Class_all;
import com.NewVod.dom.Primary_label;
import com.models.vod.fragments.MoviesFragment;

import java.util.Objects;

import app.vod.MovieDatabase;
import app.vod.tasks.VodTaskManager;
import app.velneno.KindAdapter;
import text.TextBuilder;

public final class ClassSelectRunnable implements Runnable {
    public final int mode;
    public final MoviesFragment.CategoryListener holder;
    public final int position;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                holder.fragment.rightRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                holder.fragment.categoryAdapter.resetSelection();
                holder.fragment.categoryAdapter.setSelection(position);
                KindAdapter kindAdapter = holder.fragment.categoryAdapter;
                kindAdapter.selectedPosition = position;
                kindAdapter.notifySelection();
                VodTaskManager manager = VodTaskManager.getInstance();
                Objects.requireNonNull(holder.fragment);
                MoviesFragment fragment = holder.fragment;
                // A new category restarts results from page 1.
                fragment.currentPage = 1;
                if (position != 0) {
                    Primary_label primaryLabel = MovieDatabase.getInstance().findPrimaryLabel(holder.fragment.kindId);
                    // With no primary label for kindId no label can be found, so the runnable
                    // stops after the highlight change and no load starts.
                    if (primaryLabel == null) {
                        return;
                    }
                    // Row 0 is not in class_all, so row n reads entry n - 1: row 3 gives class_all
                    // entry 2.
                    Class_all classAll = primaryLabel.type_extend.getClass_all().get(position - 1);
                    holder.fragment.allLabel = classAll.getZh();
                }else {
                    KindAdapter categoryAdapter = fragment.categoryAdapter;
                    // selectedPosition was just set to position, so this reads row 0's own text;
                    // if that row has no view holder laid out, allLabel becomes null.
                    KindAdapter.KindViewHolder viewHolder = (KindAdapter.KindViewHolder) categoryAdapter.recyclerView.findViewHolderForAdapterPosition(categoryAdapter.selectedPosition);
                    fragment.allLabel = viewHolder == null ? null : viewHolder.nameView.getText().toString();
                }
                Log.d("MoviesPage", TextBuilder.withNumber("onItemClick: dsds  0 ", position, " ").append(holder.fragment.allLabel).toString());
                manager.startKindMoviesLoad(holder.fragment.currentKind, holder.fragment.getContext(), holder.fragment.uiHandler, holder.fragment.allLabel, holder.fragment.kindId,
                        holder.fragment.currentPage, holder.fragment.filterValues);
                return;
            default:
                // Other modes only move the highlight to the row after position.
                holder.fragment.categoryAdapter.setSelection(this.position + 1);
                return;
        }
    }

    public ClassSelectRunnable(MoviesFragment.CategoryListener holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }
}
