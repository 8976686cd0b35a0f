/*
 * Called with an item's row position and whether it now has focus.
 */
package callbacks;

public interface ItemFocusListener {
    void onFocusChanged(int position, boolean focused);
}
