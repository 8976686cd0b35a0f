/*
 * Gives each cell half of detail_item_space on all four sides, so neighbouring cells sit one full
 * space apart, e.g. 20 px gives 10 px per side; integer division turns an odd 15 px into 7.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

/**
 * Even gaps around the cells of the detail page's episode grid.
 */
public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public GridSpaceDecoration(Context ctx) {
        half = ctx.getResources().getDimensionPixelSize(R.dimen.detail_item_space) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
