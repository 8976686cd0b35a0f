package logging;

import android.util.Log;

import com.utils.AppMain;

/**
 * Logs a caught exception after the caller's prefix, and compares text with a string resource.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(Throwable e, StringBuilder prefix, String tag) {
        StringBuilder sb = prefix == null ? new StringBuilder() : prefix;
        sb.append(e).append('\n').append(Log.getStackTraceString(e));
        Log.e(tag, sb.toString());
    }

    public static void logError(Throwable e, StringBuilder prefix, String tag) {
        log(e, prefix, tag);
    }

    /** True when text equals the string resource resId. */
    public static boolean equalsRes(int resId, String text) {
        return text != null && text.equals(AppMain.res().getString(resId));
    }
}
