package com.linklib.data;

/** Process-wide holder for the link library's related-app state; release() drops it. */
public class RelativeAppHelper {
    private static RelativeAppHelper ins;

    public static synchronized RelativeAppHelper Ins() {
        if (ins == null) {
            ins = new RelativeAppHelper();
        }
        return ins;
    }

    public void release() {
        synchronized (RelativeAppHelper.class) {
            if (ins == this) {
                ins = null;
            }
        }
    }
}
