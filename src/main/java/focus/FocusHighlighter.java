package focus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AppMain;

import java.util.Locale;

/**
 * Static UI helpers: moving focus between screen areas, toasts, time text and the saved app
 * language. The focus helper is known under several names; they all run setFocus.
 */
public final class FocusHighlighter {
    private static final String LANG_SP = "app_language";
    private static final String LANG_KEY = "language";

    private FocusHighlighter() {
    }

    /**
     * Lets a view (and for a group, its children) take focus or not, and optionally requests it.
     * Screens test an area's state with getDescendantFocusability() or isFocusable().
     */
    public static void setFocus(View view, boolean focusable, boolean requestFocus) {
        if (view == null) {
            return;
        }
        view.setFocusable(focusable);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setDescendantFocusability(focusable
                    ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        if (focusable && requestFocus) {
            view.requestFocus();
        }
    }

    public static void applyFocus(View view, boolean focusable, boolean requestFocus) {
        setFocus(view, focusable, requestFocus);
    }

    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        setFocus(view, focusable, requestFocus);
    }

    public static void focus(View view, boolean focusable, boolean requestFocus) {
        setFocus(view, focusable, requestFocus);
    }

    public static void highlight(View view, boolean focusable, boolean requestFocus) {
        setFocus(view, focusable, requestFocus);
    }

    public static void setViewFocus(View view, boolean focusable, boolean requestFocus) {
        setFocus(view, focusable, requestFocus);
    }

    public static void setViewFocusable(View view, boolean focusable, boolean requestFocus) {
        setFocus(view, focusable, requestFocus);
    }

    /** A toast at (gravity, x, y) whose text is textSizePx pixels high. */
    public static void showToast(Activity activity, String info, int gravity, int x, int y, int textSizePx) {
        if (activity == null || TextUtils.isEmpty(info)) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText(info);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        text.setPadding(24, 12, 24, 12);
        if (textSizePx > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        Toast toast = new Toast(activity);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    /** Seconds as "HH:MM:SS": 3725 gives "01:02:05". */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Saves the app language as a language tag ("zh-TW", "en" ...); "" follows the system. */
    public static void saveLanguage(Context ctx, String language) {
        ctx.getApplicationContext().getSharedPreferences(LANG_SP, Context.MODE_PRIVATE).edit()
                .putString(LANG_KEY, language == null ? "" : language).apply();
    }

    /** The saved app language, or the system default when none is saved. */
    public static Locale getLocale() {
        Context ctx = AppMain.ctx();
        String tag = ctx == null ? "" : ctx.getSharedPreferences(LANG_SP, Context.MODE_PRIVATE).getString(LANG_KEY, "");
        return TextUtils.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /** Applies the saved language to the context's resources and returns the context. */
    public static Context refresh(Context ctx) {
        Resources res = ctx.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(getLocale());
        res.updateConfiguration(conf, res.getDisplayMetrics());
        return ctx;
    }
}
