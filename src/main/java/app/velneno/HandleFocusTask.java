/*
 * Posted by resumeFocusedView so a directory label's focus highlight is applied on a later pass of
 * the view's queue.
 */
package app.velneno;

/**
 * 延迟处理目录条目焦点
 */
public final class HandleFocusTask implements Runnable {
    /**
     * 目录条目Holder
     */
    public final KindLabelAdapter.KindHolder holder;

    public HandleFocusTask(KindLabelAdapter.KindHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.handleFocus(true);
    }
}
