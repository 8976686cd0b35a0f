/*
 * Helpers that pick a translation target language from the app's locale and run cheap
 * character-range checks on text.
 */
package com.googletranslationer.db.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class TransUtils {
    /** The app language as a translation target ("zh-CN", "zh-TW", "en", "ms" ...), else def. */
    public static String getDstLang(Context context, String def) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            return def;
        }
        if ("zh".equals(lang)) {
            // Chinese is split by country: TW and HK map to zh-TW, and any other region, or none,
            // maps to zh-CN. Other languages return the bare code, so en_US gives "en".
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "zh-TW" : "zh-CN";
        }
        return lang;
    }

    public static boolean isContainChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Tests only the basic CJK ideograph range U+4E00 to U+9FA5. Characters outside it,
            // such as extension blocks or CJK punctuation, do not count.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    public static boolean isContainLowerCase(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Checks ASCII a to z only, so text whose only lowercase letters are accented returns
            // false.
            if (c >= 'a' && c <= 'z') {
                return true;
            }
        }
        return false;
    }
}
