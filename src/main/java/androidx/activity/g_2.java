package androidx.activity;

/**
 * Small actions that the app posts to a view or handler, one per mode. The target is the object
 * that posted it.
 */
public final class g_2 implements Runnable {
    public final Object target;
    public final int mode;

    public g_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            default:
                break;
        }
    }
}
