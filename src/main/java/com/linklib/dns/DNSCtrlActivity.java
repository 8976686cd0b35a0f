package com.linklib.dns;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

/**
 * Base activity holding two switches in a preference: the DNS override (read back with
 * getDnsStatus, also through com.linklib.utils.Utils.getDnsStatus) and auto start.
 */
public class DNSCtrlActivity extends FragmentActivity {
    public static final String SP_NAME = "dns_ctrl";
    public static final String KEY_DNS = "dns_on";
    public static final String KEY_AUTO_START = "auto_start";

    public void enableAutoStart(boolean enable) {
        prefs(this).edit().putBoolean(KEY_AUTO_START, enable).apply();
    }

    public void execDNS(boolean enable) {
        prefs(this).edit().putBoolean(KEY_DNS, enable).apply();
    }

    public static boolean getDnsStatus(Context ctx) {
        return prefs(ctx).getBoolean(KEY_DNS, false);
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
