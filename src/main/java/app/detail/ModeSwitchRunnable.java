/*
 * Mode 0 leaves the menu adapter's selectedIndex as it was, so a later sub-menu click is still
 * recorded against the previously selected row. Other modes point selectedIndex at the ratio row,
 * found with rowOf, before refreshing the adapter.
 */
package app.detail;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;

import app.velneno.MenuAdapter;
import focus.FocusHighlighter;

/**
 * Refocuses menuGrid and sends message 57 again after 8000 ms. Modes other than 0 also select the
 * ratio row.
 */
public final class ModeSwitchRunnable implements Runnable {
    public final DetailFragment.ClickListener holder;
    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FocusHighlighter.focus(holder.fragment.menuGrid, true, true);
                Utils.sendMsg(holder.fragment.uiHandler, 57, 8000L);
                return;
            default:
                FocusHighlighter.focus(holder.fragment.menuGrid, true, true);
                Utils.sendMsg(holder.fragment.uiHandler, 57, 8000L);
                MenuAdapter menuAdapter = holder.fragment.menuAdapter;
                // selectedIndex decides which menuIndexes slot SubMenuClickListener writes the
                // clicked sub-menu position into.
                menuAdapter.selectedIndex = menuAdapter.rowOf(R.string.ratio);
                menuAdapter.refresh();
                return;
        }
    }

    public ModeSwitchRunnable(DetailFragment.ClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
