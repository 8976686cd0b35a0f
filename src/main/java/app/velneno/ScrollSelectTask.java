/*
 * Finishes SearchKeyAdapter.setSelection after a scroll: once rows are laid out, it looks up row
 * 0, the only position the constructor allows, and highlights it.
 */
package app.velneno;

import focus.FocusHighlighter;

/**
 * 滚动后延迟选择
 */
public final class ScrollSelectTask implements Runnable {
    /**
     * 父类对象
     */
    public final SearchKeyAdapter owner;

    /**
     * 位置
     */
    public final int position;

    /**
     * 构造函数
     * @param sa 父适配器
     */
    public ScrollSelectTask(SearchKeyAdapter sa) {
        owner = sa;
        position = 0;
    }

    @Override
    public final void run() {
        owner.selectedHolder = (SearchKeyAdapter.KeyHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);
        final SearchKeyAdapter.KeyHolder holder = owner.selectedHolder;
        // With no holder yet nothing changes, and the task does not retry.
        if (holder != null) {
            owner.selectedIndex = position;
            FocusHighlighter.highlight(holder.itemView, true, true);
        }
    }
}
