package com.linklib.interfaces;

import java.io.File;
import java.util.List;

/** Events of the link library (login, heartbeat, pay, update, feedback, data loads), called on worker threads. */
public interface OnActListener {
    void onSuccess();

    void onFailed();

    void onPay(boolean success, String msg);

    /** A notice: its text and how long to show it (seconds). */
    void onInfo(String info, long num);

    void onImg(List<String> imgUrls);

    void onToken();

    void onUpdate(File apkFile, String tips);

    void onFeedBackLogNotify(String msg);

    void onPubIpAddOver();

    void onGetDataOver();
}
