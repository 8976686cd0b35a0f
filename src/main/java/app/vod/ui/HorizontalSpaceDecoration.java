package app.vod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

/**
 * A gap after each item of a horizontal list (the detail page's episode-page tabs).
 */
public final class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HorizontalSpaceDecoration(Context ctx) {
        space = ctx.getResources().getDimensionPixelSize(R.dimen.detail_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, 0);
    }
}
