/*
 * Confirm handler that dismisses the dialog and passes both held activities to
 * MainActivity.logoutUser.
 */
package home;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

/**
 * The logout dialog's confirm button: forgets the stored user and shows sign-in.
 */
public class LogoutListener implements DialogInterface.OnClickListener {
    public MainActivity activity;
    public MainActivity dataActivity;

    public LogoutListener(MainActivity activity, MainActivity dataActivity) {
        this.activity = activity;
        this.dataActivity = dataActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both references must be set; if either is null the click only closes the dialog and the
        // stored user is kept.
        if (activity != null && dataActivity != null) {
            MainActivity.logoutUser(activity, dataActivity);
        }
    }
}
