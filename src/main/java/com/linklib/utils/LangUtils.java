package com.linklib.utils;

import android.content.Context;

import java.util.Locale;

public class LangUtils {
    /** The app's current language code ("zh", "en", "ms" ...). */
    public static String getDstLang(Context context) {
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
