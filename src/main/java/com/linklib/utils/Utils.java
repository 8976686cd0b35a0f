/*
 * Stateless static helpers used across the link library. They cover receiver registration by API
 * level, the app folder and file writes, time and nonce text, package and network queries,
 * settings read through AppAdapter, a JSON shape check, and shortcuts for posting Handler
 * messages. The Handler helpers skip a null handler. The queries that can throw return 0, null or
 * empty strings instead.
 */
package com.linklib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.linklib.R;
import com.linklib.dns.DNSCtrlActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Utils {

    public static void registerReceiverImpl(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            // The flag argument exists from API 33. NOT_EXPORTED keeps broadcasts from other apps
            // from reaching the receiver, and older versions use the call without it.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** The app's own files folder (external when there is one). */
    public static String getRootPath(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, so internal
        // storage is used in that case.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Now in GMT+8, as yyyy-MM-dd_HH-mm-ss (safe in file names). */
    public static String genGMT8_FullTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // A fixed offset with no daylight saving. A UTC clock of 23:30 gives 07:30 of the next
        // day.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    public static int getVerCode(Context context, String pkgName) {
        try {
            // A package that is not installed throws, and the catch turns that into 0.
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String genNonceStr() {
        // A random UUID without its dashes: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static NetworkInfo isNetAvailableWithInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is only connecting counts as unavailable.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetAvailable(Context context) {
        return isNetAvailableWithInfo(context) != null;
    }

    public static boolean getDnsStatus(Context context) {
        return DNSCtrlActivity.getDnsStatus(context);
    }

    /**
     * Asks the public-IP service (setting setting_pub_ip_url) for {"ip": ..., "addr": ...}.
     * Returns [0] = address, [1] = ip, "" where unknown.
     */
    public static String[] getPubIPInfo() {
        String[] ipAdd = {"", ""};
        try {
            Context context = com.utils.AppMain.ctx();
            String url = AppAdapter.getInstance().getSetting(context, R.string.setting_pub_ip_url);
            // A failed request or a reply that is not a JSON object makes this line throw. The
            // catch then leaves both entries as "".
            JSONObject obj = new JSONObject(OKHttpUtils.getIns().getUrlStr(url));
            // optString gives "" for a missing key. Note the order: the address goes in [0] and
            // the ip in [1].
            ipAdd[0] = obj.optString("addr");
            ipAdd[1] = obj.optString("ip");
        } catch (Exception e) {
        }
        return ipAdd;
    }

    /** The feedback log FTP server: host, port, user, password (settings; default this machine). */
    public static String[] getFeedbackFtpConfig(Context context) {
        AppAdapter adapter = AppAdapter.getInstance();
        // Callers read by index, so the order host, port, user, password must stay. The port is
        // returned as text.
        return new String[]{adapter.getSetting(context, R.string.setting_ftp_host),
                adapter.getSetting(context, R.string.setting_ftp_port),
                adapter.getSetting(context, R.string.setting_ftp_user),
                adapter.getSetting(context, R.string.setting_ftp_password)};
    }

    /** True when the text is not a JSON object or array (an error page, a cut reply ...). */
    public static boolean jsonIsErr(String json) {
        try {
            // Reads only the first JSON value. "{}" gives a JSONObject, so the result is false.
            // "42" parses to a number, so the result is true.
            Object value = new JSONTokener(json).nextValue();
            return !(value instanceof JSONObject || value instanceof JSONArray);
        } catch (Exception e) {
            return true;
        }
    }

    public static PackageInfo getDiskApkPackageInfo(Context context, String path) {
        try {
            // Returns null when the file is not a readable APK.
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes data to fileName in the root folder (replacing it); null data writes nothing. */
    public static void saveDataToSD(Context context, String fileName, String data) {
        if (context == null || data == null) {
            return;
        }
        // FileOutputStream truncates an existing file, so old content is fully replaced.
        try (FileOutputStream fos = new FileOutputStream(new File(getRootPath(context), fileName))) {
            fos.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            // A failed write is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        if (view == null) {
            return;
        }
        view.setFocusable(focusable);
        // Sets both flags so that D-pad focus and touch-mode focus agree.
        view.setFocusableInTouchMode(focusable);
        // Focus is requested only when the view was just made focusable.
        if (focusable && requestFocus) {
            view.requestFocus();
        }
    }

    public static void removeMsg(Handler handler, int what) {
        if (handler != null) {
            // Removes every pending message with this what, whoever posted it.
            handler.removeMessages(what);
        }
    }

    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, what, 0L);
    }

    public static void sendMsg(Handler handler, int what, long delay) {
        if (handler != null) {
            // The delay is in milliseconds; 0 posts the message right away, behind messages
            // already queued.
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /** A Bundle goes into the message's data, any other object into obj. */
    public static void sendMsg(Handler handler, Object data, int what) {
        sendMsg(handler, data, what, 0L);
    }

    public static void sendMsg(Handler handler, Object data, int what, long delay) {
        if (handler == null) {
            return;
        }
        // obtainMessage reuses a pooled Message rather than allocating a new one.
        Message msg = handler.obtainMessage(what);
        if (data instanceof Bundle) {
            msg.setData((Bundle) data);
        } else {
            msg.obj = data;
        }
        handler.sendMessageDelayed(msg, delay);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        sendMsgArg12(handler, arg1, 0, what, 0L);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what, long delay) {
        sendMsgArg12(handler, arg1, 0, what, delay);
    }

    public static void sendMsgArg12(Handler handler, int arg1, int arg2, int what, long delay) {
        if (handler != null) {
            // Sends both ints in the message's arg fields, so no object is attached.
            handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2), delay);
        }
    }
}
