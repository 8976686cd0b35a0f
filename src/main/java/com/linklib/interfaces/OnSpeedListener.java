package com.linklib.interfaces;

public interface OnSpeedListener {
    /** The current download rate, such as "12KB/S" or "1.5MB/S". */
    void onSpeed(String speed);
}
