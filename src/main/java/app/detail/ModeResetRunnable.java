package app.detail;

import com.linklib.utils.Utils;

import app.velneno.MenuAdapter;
import focus.FocusHighlighter;

/**
 * Refocuses menuGrid and sends message 57 again after 8000 ms. Mode 0 selects menu row 0; other
 * modes select row 2.
 */
public final class ModeResetRunnable implements Runnable {
    public final DetailFragment.ClickListener holder;
    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DetailFragment.ClickListener holder = this.holder;
                FocusHighlighter.focus(holder.fragment.menuGrid, true, true);
                Utils.sendMsg(holder.fragment.uiHandler, 57, 8000L);
                MenuAdapter menuAdapter = holder.fragment.menuAdapter;
                // selectedIndex is also the menuIndexes key used by SubMenuClickListener, so it
                // decides which menu stores the next clicked row.
                menuAdapter.selectedIndex = 0;
                menuAdapter.refresh();
                return;
            default:
                DetailFragment.ClickListener holder2 = this.holder;
                FocusHighlighter.focus(holder2.fragment.menuGrid, true, true);
                Utils.sendMsg(holder2.fragment.uiHandler, 57, 8000L);
                MenuAdapter menuAdapter2 = holder2.fragment.menuAdapter;
                menuAdapter2.selectedIndex = 2;
                menuAdapter2.refresh();
                return;
        }
    }

    public ModeResetRunnable(DetailFragment.ClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
