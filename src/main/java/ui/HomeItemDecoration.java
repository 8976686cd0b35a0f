/*
 * Adds a right gap of the home_top_rv_item_space size after each tab except the last.
 */
package ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

/**
 * Gap between the tabs of the home category row.
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HomeItemDecoration(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.home_top_rv_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets 0, so with 5 items positions 0 to 3 get space and
        // position 4 gets none.
        outRect.set(0, 0, parent.getChildAdapterPosition(view) == state.getItemCount() - 1 ? 0 : space, 0);
    }
}
