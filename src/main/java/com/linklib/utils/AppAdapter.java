package com.linklib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.linklib.R;
import com.utils.AppMain;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The link library's preferences (one SharedPreferences store) and its settings. */
public class AppAdapter {
    private static final String STORE = "link_prefs";
    private static final AppAdapter INS = new AppAdapter();
    private volatile Context context;

    public static AppAdapter getInstance() {
        return INS;
    }

    public void init(Application application) {
        context = application;
    }

    public void release() {
        context = null;
    }

    private SharedPreferences sp() {
        Context ctx = context != null ? context : AppMain.ctx();
        return ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public String getStr(String key, String def) {
        return sp().getString(key, def);
    }

    public void saveStr(String key, String val) {
        sp().edit().putString(key, val).apply();
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    /** def when the key was never saved. */
    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void saveInt(String key, int val) {
        sp().edit().putInt(key, val).apply();
    }

    public void saveLong(String key, long val) {
        sp().edit().putLong(key, val).apply();
    }

    public boolean getB(String key) {
        return sp().getBoolean(key, false);
    }

    public void saveB(String key, boolean val) {
        sp().edit().putBoolean(key, val).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * A setting: the preference named like the string resource, else the resource's value (the
     * defaults point at this machine).
     */
    public String getSetting(Context ctx, int resId) {
        return sp().getString(ctx.getResources().getResourceEntryName(resId), ctx.getString(resId));
    }

    /** The image URLs the last heartbeat sent (saved by LoginLog as a JSON array). */
    public List<String> getSysImgUrls(Context ctx) {
        List<String> urls = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(sp().getString(ctx.getString(R.string.cache_img_urls), "[]"));
            for (int i = 0; i < arr.length(); i++) {
                urls.add(arr.getString(i));
            }
        } catch (Exception e) {
        }
        return urls;
    }
}
