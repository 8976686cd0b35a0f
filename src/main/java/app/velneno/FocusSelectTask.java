/*
 * Second step of a deferred selection: after a scroll has laid out rows, it looks up the holder at
 * the stored position and focuses it.
 */
package app.velneno;

/**
 * 获取焦点选择
 */
public final class FocusSelectTask implements Runnable{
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
     * @param ka 父类对象 KindAdapter
     * @param i 位置
     */
    public FocusSelectTask(KindAdapter ka,int i) {
        owner = ka;
        position = i;
    }


    @Override
    public final void run() {
        owner.selectedHolder = (KindAdapter.KindHolder)owner.recyclerView.findViewHolderForAdapterPosition(position);
        KindAdapter.KindHolder holder = owner.selectedHolder;
        // Still no holder means the row was not laid out; the task gives up without retrying or
        // changing selectedIndex.
        if (holder != null) {
            owner.selectedIndex = position;
            holder.handleFocus(true);
        }
    }
}
