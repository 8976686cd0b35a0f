/*
 * Adds the same right-hand gap after every item in a RecyclerView, so neighbouring filter category
 * entries sit apart; the gap is read once from a dimension resource when the decoration is built.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

public final class FilterCategoryItemDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset;

    public FilterCategoryItemDecoration(Context context) {
        // getDimension returns a float in pixels; the cast truncates it, so 12.7px becomes a 12px
        // gap.
        rightOffset = (int) context.getResources().getDimension(R.dimen.vod_filter_category_item_right_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adds to what super set rather than replacing it, so only the right edge changes.
        outRect.right += rightOffset;
    }

}
