/*
 * Selects and focuses the first row of a KindAdapter: if the row's holder is laid out it is
 * focused at once, otherwise the list scrolls there and FocusSelectTask finishes the job after
 * layout. When the parent blocks descendant focus, the adapter's listeners are detached instead.
 */
package app.velneno;

import android.view.ViewGroup;

public final class DeferredSelectTask implements Runnable {
    /**
     * 父类对象
     */
    public final KindAdapter owner;

    /**
     * 位置
     */
    public final int position;

    /**
     * 构造函数
     * @param ka 父Kind
     */
    public DeferredSelectTask(KindAdapter ka) {
        owner = ka;
        // The target is fixed at row 0; no constructor takes a position.
        position = 0;
    }

    @Override
    public final void run() {
        //延迟选择
        if (owner.itemCount > 0) {
            if (owner.parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                owner.clearListeners();
            } else {
                if (position >= 0 && position < owner.itemCount) {
                    KindAdapter.KindHolder holder = (KindAdapter.KindHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);
                    owner.selectedHolder = holder;
                    if (holder == null) {
                        owner.recyclerView.scrollToPosition(position);
                        //还未创建，滚动后异步选择
                        owner.recyclerView.post(new FocusSelectTask(owner, position));
                    } else {
                        owner.selectedIndex = position;
                        holder.handleFocus(true);
                    }
                }
            }
        }
        // Runs on every path, so selectedIndex ends as 0 even with an empty list or blocked focus.
        owner.selectedIndex = position;
    }
}
