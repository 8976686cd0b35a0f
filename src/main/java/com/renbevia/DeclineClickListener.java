/*
 * Handles the decline button of an Android dialog: it logs the choice under the main screen's log
 * tag and dismisses the dialog.
 */
package com.renbevia;

import android.content.DialogInterface;

import com.linklib.utils.MLog;

public final class DeclineClickListener implements DialogInterface.OnClickListener {
    private static final String TAG = "WinTV31/Main";

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MLog.d(TAG, "Declined");
        dialog.dismiss();
    }
}
