package app.detail;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;

import app.velneno.MenuAdapter;
import focus.FocusHighlighter;

/**
 * Posted by DetailFragment's key listener. Modes 0 (subtitle key), 1 (decoder key) and 2 (down in full
 * screen) focus the option menu and restart its 8 s auto-close (message 57); mode 0 selects the subtitle row
 * and mode 1 the decoder row. Mode 3 (right from the decoder button) focuses the episode at the grid's focus index.
 */
public final class MenuFocusTask implements Runnable {
    public final DetailFragment.KeyListener holder;
    public final int mode;

    public MenuFocusTask(DetailFragment.KeyListener holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public final void run() {
        DetailFragment fragment = holder.fragment;
        if (fragment == null) return;
        if (mode == 3) {
            RecyclerView.ViewHolder item = fragment.downList.findViewHolderForAdapterPosition(fragment.sourceAdapter.focusIndex);
            if (item != null) Utils.changeViewFocus(item.itemView, true, true);
            return;
        }
        FocusHighlighter.setFocus(fragment.menuGrid, true, true);
        Utils.sendMsg(fragment.uiHandler, 57, 8000L);
        if (mode == 0 || mode == 1) {
            MenuAdapter menuAdapter = fragment.menuAdapter;
            menuAdapter.selectedIndex = menuAdapter.rowOf(mode == 0 ? R.string.subtitle : R.string.decoder_mode);
            menuAdapter.refresh();
        }
    }
}
