package home;

import android.content.DialogInterface;

import com.linklib.data.UsrInfo;
import com.renbevia.MainActivity;

/**
 * The state dialog's positive button: recharge when the account has expired (state -3),
 * otherwise sign in with another account.
 */
public class PayOrChangeListener implements DialogInterface.OnClickListener {
    public MainActivity activity;

    public PayOrChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity == null) {
            return;
        }
        if (UsrInfo.Ins().getState() == -3) {
            activity.showPayInputCardDialog();
        } else {
            activity.showChangePsDialog();
        }
    }
}
