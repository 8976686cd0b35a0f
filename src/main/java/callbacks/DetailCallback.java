package callbacks;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the detail page's menu rows.
 */
public interface DetailCallback {
    /** A key-down on the row at position; true consumes it. */
    default boolean onItemKey(View view, int position, KeyEvent event) {
        return false;
    }
}
