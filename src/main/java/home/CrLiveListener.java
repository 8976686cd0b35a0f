/*
 * Click handler for the 18+ dialog's live button: it dismisses that dialog if the activity still
 * holds one, opens CRLiveAct, then calls execStop on the home activity. With no activity the click
 * is ignored.
 */
package home;

import android.app.AlertDialog;
import android.view.View;

import com.renbevia.MainActivity;
import com.renbevia.crlive.CRLiveAct;

/**
 * The "18+" dialog's live entry: closes the dialog and opens the adult live screen.
 */
public class CrLiveListener implements View.OnClickListener {
    public MainActivity activity;

    public CrLiveListener(MainActivity activity) {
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
        activity.openActivity(CRLiveAct.class, null);
        activity.execStop();
    }
}
