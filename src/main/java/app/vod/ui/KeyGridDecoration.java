package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;

/**
 * Gaps between the search keys: the full keyboard's small keys sit closer than the T9 keys.
 * fullKeyboard picks the pair and is switched by the search page with its key layout.
 */
public final class KeyGridDecoration extends RecyclerView.ItemDecoration {

    public boolean fullKeyboard = true;

    public int fullOffset;

    public int t9Offset;

    public KeyGridDecoration(Context context) {
        Resources resources = context.getResources();
        fullOffset = (int) resources.getDimension(R.dimen.vod_search_key_full_offset);
        t9Offset = (int) resources.getDimension(R.dimen.vod_search_key_t9_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int offset = fullKeyboard ? fullOffset : t9Offset;
        outRect.right += offset;
        outRect.bottom += offset;
    }

}
