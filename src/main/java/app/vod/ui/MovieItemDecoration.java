/*
 * Spaces the items of the movie list with two pixel gaps read from dimension resources at
 * construction.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

/**
 * Adds a fixed gap after each item: rightOffset on the right edge, bottomOffset below.
 */
public final class MovieItemDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset;

    public int bottomOffset;

    /**
     * getDimension returns float pixels; each cast truncates, so 20.6px becomes 20.
     */
    public MovieItemDecoration(Context context) {
        Resources resources = context.getResources();
        rightOffset = (int) resources.getDimension(R.dimen.vod_main_movie_left_offset);
        bottomOffset = (int) resources.getDimension(R.dimen.vod_main_movie_bottom_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation sets outRect to all zeros, so after the two additions each item
        // has exactly rightOffset on the right and bottomOffset below.
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
        outRect.right += rightOffset;
        outRect.bottom += bottomOffset;
    }

}
