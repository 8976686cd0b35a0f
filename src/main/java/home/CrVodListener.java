/*
 * Click handler for the 18+ dialog's VOD button: it dismisses that dialog if the activity still
 * holds one, opens the adult VOD activity, then calls execStop on the home activity. With no
 * activity the click is ignored.
 */
package home;

import android.app.AlertDialog;
import android.view.View;

import com.renbevia.MainActivity;

/**
 * The "18+" dialog's VOD entry: closes the dialog and opens the adult VOD screen.
 */
public class CrVodListener implements View.OnClickListener {
    public MainActivity activity;

    public CrVodListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        AlertDialog dialog = MainActivity.getCrDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.openActivity(com.models.crvod.newvod.MainActivity.class, null);
        activity.execStop();
    }
}
