package app.detail;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;

import app.velneno.MenuAdapter;
import app.velneno.SelectableListView;
import focus.FocusHighlighter;

/**
 * Posted by DetailFragment's key listener. Modes 0 (utility key), 1 (ratio key) and 2 (menu key)
 * focus the option menu and restart its 8 s auto-close (message 57); mode 1 also selects the ratio row.
 * Mode 3 (down from the inline player) focuses the chosen episode-page tab.
 */
public final class MenuShowTask implements Runnable {
    public final DetailFragment.KeyListener holder;
    public final int mode;

    public MenuShowTask(DetailFragment.KeyListener holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public final void run() {
        DetailFragment fragment = holder.fragment;
        if (fragment == null) return;
        if (mode == 3) {
            SelectableListView pages = fragment.episodeAdapter;
            RecyclerView.ViewHolder tab = fragment.upList.findViewHolderForAdapterPosition(pages.selIndex >= 0 ? pages.selIndex : pages.curPage);
            if (tab != null) Utils.changeViewFocus(tab.itemView, true, true);
            return;
        }
        FocusHighlighter.setFocus(fragment.menuGrid, true, true);
        Utils.sendMsg(fragment.uiHandler, 57, 8000L);
        if (mode == 1) {
            MenuAdapter menuAdapter = fragment.menuAdapter;
            menuAdapter.selectedIndex = menuAdapter.rowOf(R.string.ratio);
            menuAdapter.refresh();
        }
    }
}
