/*
 * Dialog button handler that dismisses the dialog and then finishes the held MainActivity; a null
 * activity only dismisses.
 */
package home;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

/**
 * Dialog button that closes the home screen.
 */
public class ExitListener implements DialogInterface.OnClickListener {
    public MainActivity activity;

    public ExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first so the dialog closes even when no activity is held.
        dialog.dismiss();
        if (activity != null) {
            activity.finish();
        }
    }
}
