/*
 * Gives every OnActListener callback an empty body. A subclass overrides only the events it cares
 * about, and every other event is silently ignored. An instance used as it is reacts to nothing.
 */
package com.linklib.listeners;

import com.linklib.interfaces.OnActListener;

import java.io.File;
import java.util.List;

/** OnActListener with empty bodies, for listeners that want only some events. */
public class OnSimpleActListener implements OnActListener {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onPay(boolean success, String msg) {
    }

    @Override
    public void onInfo(String info, long num) {
    }

    @Override
    public void onImg(List<String> imgUrls) {
    }

    @Override
    public void onToken() {
    }

    @Override
    public void onUpdate(File apkFile, String tips) {
    }

    @Override
    public void onFeedBackLogNotify(String msg) {
    }

    @Override
    public void onPubIpAddOver() {
    }

    @Override
    public void onGetDataOver() {
    }
}
