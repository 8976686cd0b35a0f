package app.detail;

import android.content.DialogInterface;

/**
 * Cancel button of the saved-movies page's "delete" dialog: closes the dialog.
 */
public final class u_2 implements DialogInterface.OnClickListener {
    public static final u_2 f = new u_2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
