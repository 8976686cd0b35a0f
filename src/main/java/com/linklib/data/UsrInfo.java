/*
 * Keeps one process-wide account in a single eagerly built instance. In memory it lives in
 * volatile fields that different threads read and write; on disk it lives in the usr_info
 * preference store. readUserInfo and saveUserInfo move the same six values: account number,
 * password, id, token, token end and expire text. The ip, address, xak, state and messages live
 * only in memory. Most text setters turn null into "", which keeps isEmpty checks and string joins
 * away from null.
 */
package com.linklib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The account: SN (account number) and password that the user gives, the client id and token the
 * server hands out, and the login state. Only result.LoginLog sets STATE_LOGIN_OK, from a
 * successful server reply; every other state (0 = not logged in, negative = error) is not logged in.
 */
public class UsrInfo {
    public static final int STATE_LOGIN_OK = 1;
    private static final String STORE = "usr_info";
    /**
     * Built when the class loads, so Ins needs no lock and never returns null.
     */
    private static final UsrInfo INS = new UsrInfo();

    private volatile String usrID = "";
    private volatile String usrPS = "";
    private volatile String usrSN = "";
    private volatile String usrTOKEN = "";
    /** Token end as epoch seconds, 0 = no end given. */
    private volatile long tokenExpire;
    private volatile String expire = "";
    private volatile String xak = "";
    private volatile String confName;
    private volatile String ipStr = "";
    private volatile String addStr = "";
    /**
     * Starts at 0 and goes back to 0 on reset, so a fresh or reset account is never logged in.
     */
    private volatile int state;
    private volatile String msgStr = "";
    private volatile String errTipsHead = "";
    private volatile String errTips = "";

    public static UsrInfo Ins() {
        return INS;
    }

    public boolean isLoginOK() {
        return state == STATE_LOGIN_OK;
    }

    /** Login needs at least the account number and the password. */
    public boolean isUsrBaseInfoOK() {
        // TextUtils.isEmpty treats null and "" alike, so either one fails the check.
        return !TextUtils.isEmpty(usrSN) && !TextUtils.isEmpty(usrPS);
    }

    /** True when there is no token or its end has passed; an ended token is dropped. */
    public boolean tokenExpired() {
        if (TextUtils.isEmpty(usrTOKEN)) {
            return true;
        }
        // Compares whole seconds. With tokenExpire 1000 and a clock of 1000500 ms, integer
        // division gives 1000, and 1000 >= 1000, so the token counts as ended from its exact end
        // second.
        if (tokenExpire > 0 && java.lang.System.currentTimeMillis() / 1000 >= tokenExpire) {
            // Only the token is cleared. tokenExpire keeps its value until reset or setTokenExpire
            // changes it, and the saved copy stays until the next saveUserInfo.
            usrTOKEN = "";
            return true;
        }
        return false;
    }

    /** Clears the account and login state in memory; the saved account stays. */
    public void reset() {
        // The chained assignment gives all six fields the same empty string. confName, ipStr and
        // addStr are not touched, so the located ip and address survive a logout.
        usrID = usrPS = usrSN = usrTOKEN = expire = xak = "";
        tokenExpire = 0;
        state = 0;
        msgStr = errTipsHead = errTips = "";
    }

    public void release() {
        // Goes further than reset by also dropping the public ip and address.
        reset();
        ipStr = addStr = "";
    }

    public void readUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        // Missing keys fall back to "" or 0, so a first run reads as an empty account with no
        // token and no token end.
        usrSN = sp.getString("sn", "");
        usrPS = sp.getString("ps", "");
        usrID = sp.getString("id", "");
        usrTOKEN = sp.getString("token", "");
        tokenExpire = sp.getLong("token_expire", 0);
        expire = sp.getString("expire", "");
    }

    public void saveUserInfo(Context context) {
        // apply updates the store in memory at once and writes the file in the background, so the
        // caller does not wait on disk.
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString("sn", usrSN).putString("ps", usrPS).putString("id", usrID)
                .putString("token", usrTOKEN).putLong("token_expire", tokenExpire)
                .putString("expire", expire).apply();
    }

    /** Removes the saved account. */
    public void delUserInfo(Context context) {
        // clear drops every key in usr_info, not only the six saved ones. The fields in memory
        // keep their values until reset.
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Logs out in memory. */
    public void clearOldUsrInfo(Context context) {
        reset();
    }

    public String getUsrID() {
        return usrID;
    }

    public void setUsrID(String usrID) {
        this.usrID = usrID == null ? "" : usrID;
    }

    public String getUsrPS() {
        return usrPS;
    }

    public void setUsrPS(String usrPS) {
        this.usrPS = usrPS == null ? "" : usrPS;
    }

    public String getUsrSN() {
        return usrSN;
    }

    public void setUsrSN(String usrSN) {
        this.usrSN = usrSN == null ? "" : usrSN;
    }

    public String getUsrTOKEN() {
        return usrTOKEN;
    }

    public void setUsrTOKEN(String usrTOKEN) {
        this.usrTOKEN = usrTOKEN == null ? "" : usrTOKEN;
    }

    public void setTokenExpire(long tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire == null ? "" : expire;
    }

    public String getXak() {
        return xak;
    }

    public void setXak(String xak) {
        this.xak = xak;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getIpStr() {
        return ipStr;
    }

    public void setIpStr(String ipStr) {
        this.ipStr = ipStr == null ? "" : ipStr;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr == null ? "" : addStr;
    }

    /**
     * Set from the public-IP lookup; an empty ipStr means the lookup has not given an answer yet.
     */
    public boolean ipIsOK() {
        return !TextUtils.isEmpty(ipStr);
    }

    public boolean addrIsOK() {
        return !TextUtils.isEmpty(addStr);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr == null ? "" : msgStr;
    }

    public String getErrTipsHead() {
        return errTipsHead;
    }

    public void setErrTipsHead(String errTipsHead) {
        this.errTipsHead = errTipsHead;
    }

    public String getErrTips() {
        return errTips;
    }

    public void setErrTips(String errTips) {
        this.errTips = errTips;
    }

    @Override
    public String toString() {
        // Leaves out the password and the token text, showing only whether a token is present.
        return "UsrInfo{id=" + usrID + ", sn=" + usrSN + ", hasToken=" + !TextUtils.isEmpty(usrTOKEN) + ", state=" + state + "}";
    }
}
