package app.detail;

import android.content.DialogInterface;

/**
 * Cancel button of the saved-movies page's "delete" dialog: closes the dialog.
 */
public final class DeleteCancelListener implements DialogInterface.OnClickListener {
    public static final DeleteCancelListener INSTANCE = new DeleteCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
