package app.detail;

import android.content.DialogInterface;

/**
 * Cancel button of the saved-movies page's "clear all" dialog: closes the dialog.
 */
public final class v_2 implements DialogInterface.OnClickListener {
    public static final v_2 f = new v_2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
