package com.linklib.utils;

import com.linklib.data.Dev;
import com.linklib.data.UsrInfo;

import java.security.MessageDigest;

/**
 * Request signing with the app key: sign = md5hex(method + time + appKey), time in epoch seconds.
 * The API key header is md5hex(appID + usrID + token + appKey).
 */
public class CYUtil {
    /** [0] = sign, [1] = time. */
    public static String[] genS(String method) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return new String[]{md5(method + time + key()), time};
    }

    /** The same signature, for the VOD (1-1-33) requests. */
    public static String[] genVS(String method) {
        return genS(method);
    }

    public static void genXak(UsrInfo usrInfo) {
        usrInfo.setXak(md5(nn(Dev.Ins().getAppID()) + usrInfo.getUsrID() + usrInfo.getUsrTOKEN() + key()));
    }

    private static String key() {
        return nn(Dev.Ins().getAppKey());
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
