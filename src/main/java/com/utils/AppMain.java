package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;

/**
 * The Application: gives static access to the app context and resources, shows toasts and holds
 * the playback settings.
 */
public class AppMain extends Application {
    /** SPUtils store and key of the "playback acceleration" (local proxy) switch; off by default. */
    public static final String SP_NAME = "NEW_VOD_SP";
    public static final String KEY_PLAYBACK_ACCELERATION = "PLAYBACK_ACCELERATION";

    private static AppMain app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // utilcodex is normally started by its own manifest provider, which is not merged here.
        com.blankj.utilcode.util.Utils.init(this);
    }

    public static Context ctx() {
        return app;
    }

    public static Resources res() {
        return app.getResources();
    }

    public static void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, int gravity, int xOffset, int yOffset) {
        showToast(text, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int gravity, int xOffset, int yOffset, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(app, text, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static boolean isPlaybackAccelerationEnabled() {
        return SPUtils.getInstance(SP_NAME).getBoolean(KEY_PLAYBACK_ACCELERATION, false);
    }

    /**
     * A play URL without a scheme is a path on the VOD host: "/v/1.m3u8" on "http://h" gives
     * "http://h/v/1.m3u8". A full URL, or an empty URL or host, is returned as is.
     */
    public static String makeDirectPlaybackUrl(String playUrl, String vodHost) {
        if (TextUtils.isEmpty(playUrl) || playUrl.contains("://") || TextUtils.isEmpty(vodHost)) {
            return playUrl;
        }
        boolean hostSlash = vodHost.endsWith("/");
        boolean pathSlash = playUrl.startsWith("/");
        if (hostSlash && pathSlash) {
            return vodHost + playUrl.substring(1);
        }
        return (hostSlash || pathSlash) ? vodHost + playUrl : vodHost + "/" + playUrl;
    }
}
