package app.detail;

import android.view.KeyEvent;
import android.view.View;

import com.linklib.utils.Utils;

import callbacks.DetailCallback;

/**
 * Serves as the DetailCallback for the detail fragment: a key on a menu row restarts the 8 s after
 * which the menu closes (message 57), as focus moves on the rows do, and leaves the key to the row.
 */
public final class DetailHolder implements DetailCallback {

    public final DetailFragment fragment;

    public DetailHolder(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemKey(View view, int position, KeyEvent event) {
        Utils.removeMsg(fragment.uiHandler, 57);
        Utils.sendMsg(fragment.uiHandler, 57, 8000L);
        return false;
    }
}
