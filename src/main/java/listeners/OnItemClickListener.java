/*
 * Callback that receives the position of a clicked list item.
 */
package listeners;

public interface OnItemClickListener {
    void onItemClick(int position);
}
