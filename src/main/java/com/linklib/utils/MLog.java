/*
 * Wraps android.util.Log. d and e write to logcat only. The WithLog forms also pass "tag: msg" to
 * LinkManager.wLog with the application stored by init.
 */
package com.linklib.utils;

import android.app.Application;
import android.util.Log;

import link.core.LinkManager;

/** Logcat, and for the WithLog forms also the feedback log file (dream_log.txt). */
public class MLog {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Log always gets a message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void dWithLog(String tag, String msg) {
        d(tag, msg);
        // app stays null until init has run, and wLog receives whatever value is stored at that
        // moment.
        LinkManager.wLog(app, tag + ": " + msg);
    }

    public static void eWithLog(String tag, String msg) {
        e(tag, msg);
        LinkManager.wLog(app, tag + ": " + msg);
    }
}
