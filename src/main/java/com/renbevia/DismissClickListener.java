/*
 * Dismisses one AlertDialog, fixed at construction, whenever the view it is attached to is
 * clicked; the home screen's exit dialog uses it for its cancel button.
 */
package com.renbevia;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
