package home;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

/**
 * Drops the home screen's reference to the state dialog once that dialog closes.
 */
public class ActDismissListener implements DialogInterface.OnDismissListener {
    public MainActivity activity;

    public ActDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity != null) {
            MainActivity.clearActDialog(activity);
        }
    }
}
