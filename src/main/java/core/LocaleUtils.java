package core;

import java.util.Locale;

import focus.FocusHighlighter;

/**
 * The locale the app shows: the saved app language, else the system's.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static Locale getLocale() {
        return FocusHighlighter.getLocale();
    }
}
