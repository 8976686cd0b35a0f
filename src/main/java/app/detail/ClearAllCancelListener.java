package app.detail;

import android.content.DialogInterface;

/**
 * Cancel button of the saved-movies page's "clear all" dialog: closes the dialog.
 */
public final class ClearAllCancelListener implements DialogInterface.OnClickListener {
    public static final ClearAllCancelListener INSTANCE = new ClearAllCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
