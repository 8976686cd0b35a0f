/*
 * Marks a menu row as current by finding its index with rowOf from the row's string resource,
 * storing it in the menu adapter's selectedIndex and calling refresh. That index is the
 * menuIndexes slot where SubMenuClickListener records the next sub-menu choice.
 */
package app.detail;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;

import app.velneno.MenuAdapter;
import focus.FocusHighlighter;

/**
 * Refocuses menuGrid and sends message 57 again after 8000 ms. Mode 0 selects the subtitle row;
 * other modes select the decoder row.
 */
public final class ModeResetRunnable implements Runnable {
    public final DetailFragment.ClickListener holder;
    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Focus goes back to the menu grid before message 57 is sent, so the 8 s delay
                // counts from the return to the menu.
                FocusHighlighter.focus(holder.fragment.menuGrid, true, true);
                Utils.sendMsg(holder.fragment.uiHandler, 57, 8000L);
                MenuAdapter menuAdapter = holder.fragment.menuAdapter;
                menuAdapter.selectedIndex = menuAdapter.rowOf(R.string.subtitle);
                menuAdapter.refresh();
                return;
            default:
                FocusHighlighter.focus(holder.fragment.menuGrid, true, true);
                Utils.sendMsg(holder.fragment.uiHandler, 57, 8000L);
                MenuAdapter menuAdapter2 = holder.fragment.menuAdapter;
                menuAdapter2.selectedIndex = menuAdapter2.rowOf(R.string.decoder_mode);
                menuAdapter2.refresh();
                return;
        }
    }

    public ModeResetRunnable(DetailFragment.ClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
