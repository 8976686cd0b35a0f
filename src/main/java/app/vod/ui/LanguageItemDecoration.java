/*
 * Adds bottomOffset below each row whose adapter position comes before the last one, so the final
 * row gets no trailing gap.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

/**
 * Adds a fixed gap below every language row but the last.
 */
public final class LanguageItemDecoration extends RecyclerView.ItemDecoration {

    public int bottomOffset;

    public LanguageItemDecoration(Context context) {
        bottomOffset = (int) context.getResources().getDimension(R.dimen.vod_language_item_bottom_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 4 rows, positions 0 to 2 get the gap and 3 does not; a view being removed reports
        // -1, which is also below the limit.
        if (adapter != null && parent.getChildAdapterPosition(view) < adapter.getItemCount() - 1) {
            outRect.bottom += bottomOffset;
        }
    }

}
