/*
 * Callbacks a list adapter fires for one item, each given the item's view and its position.
 */
package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

/** Item events of a list adapter. */
public interface OnAdapterItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemSelected(View view, int position);

    void onItemKeyCode(View view, int code, KeyEvent event, int position);
}
