/*
 * Holds one process-wide record, reached through Ins, of the app id, key, host and device identity
 * that other code sets and reads. checkHardware must run before getHardware and getVerCode give
 * more than their empty start values. The other fields stay null, or 0 and false, until their
 * setters run.
 */
package com.linklib.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.linklib.utils.Utils;

/** The device and app identity that signed requests carry. */
public class Dev {
    /**
     * Created eagerly when the class loads, so Ins never returns null.
     */
    private static final Dev INS = new Dev();
    private String innerHost;
    private int devType;
    private String appID;
    private String appKey;
    private String provider;
    private String contentTag;
    private boolean showTips;
    /**
     * Start empty rather than null, so readers get a String even before checkHardware runs.
     */
    private String hardware = "";
    private String verCode = "";

    public static Dev Ins() {
        return INS;
    }

    /** Fills the hardware id (the Android id, else the board name) and the app's version code. */
    public void checkHardware(Context context) {
        String id = null;
        try {
            // A failure reading the Android id is ignored and handled like a missing id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        // Falls back to Build.HARDWARE when the id is null or empty.
        hardware = TextUtils.isEmpty(id) ? Build.HARDWARE : id;
        verCode = String.valueOf(Utils.getVerCode(context, context.getPackageName()));
    }

    public String getHardware() {
        return hardware;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getInnerHost() {
        return innerHost;
    }

    public void setInnerHost(String innerHost) {
        this.innerHost = innerHost;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    @Override
    public String toString() {
        // Leaves out appKey and showTips.
        return "Dev{appID=" + appID + ", devType=" + devType + ", hardware=" + hardware + ", verCode=" + verCode
                + ", innerHost=" + innerHost + ", provider=" + provider + ", contentTag=" + contentTag + "}";
    }
}
