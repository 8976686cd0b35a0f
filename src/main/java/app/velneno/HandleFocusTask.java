package app.velneno;

/**
 * 延迟处理目录条目焦点
 */
public final class HandleFocusTask implements Runnable {
    /**
     * 目录条目Holder
     */
    public final KindAdapter2.KindHolder holder;

    public HandleFocusTask(KindAdapter2.KindHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Runs later on the label's message queue and highlights whatever row this holder shows at
        // that time.
        holder.handleFocus(true);
    }
}
