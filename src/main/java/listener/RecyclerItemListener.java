package listener;

import android.view.KeyEvent;
import android.view.View;

/**
 * Item events of the app's RecyclerView adapters. The selection event is known under three names:
 * adapters call onItemFocused, and each name falls through to the next, so a listener overrides
 * whichever one it uses.
 */
public interface RecyclerItemListener {

    void onItemClick(View view, int position);

    void onItemKey(View view, int position, KeyEvent event, int keyCode);

    default void onItemSelected(int position) {
    }

    default void onSelectionChanged(int position) {
        onItemSelected(position);
    }

    default void onItemFocused(int position) {
        onSelectionChanged(position);
    }
}
