package app.common;

import com.linklib.utils.Utils;

import app.detail.DetailFragment;
import callbacks.ItemFocusListener;

/**
 * Focus listener of the detail page's sub-menu: every focus move there restarts the 8 s after which
 * the menu closes (message 57), as focus moves on the menu row do.
 */
public final class FocusChangeRelay implements ItemFocusListener {
    public final DetailFragment fragment;
    /** The detail page passes 1. */
    public final int mode;

    public FocusChangeRelay(DetailFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onFocusChanged(int position, boolean focused) {
        if (focused && fragment.uiHandler != null) {
            Utils.removeMsg(fragment.uiHandler, 57);
            Utils.sendMsg(fragment.uiHandler, 57, 8000L);
        }
    }
}
