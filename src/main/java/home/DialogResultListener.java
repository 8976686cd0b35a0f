package home;

import com.android.ygq.kankantv.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import app.vod.tasks.VodTaskManager;

/**
 * Receives a card number and password from a card form. Tag 0 (recharge form): pays with the card
 * (the server's answer comes back through onPay). Tag 1 (register form): signs in with the card,
 * the result comes back as a login result.
 */
public class DialogResultListener {
    public MainActivity activity;
    public int tag;

    public DialogResultListener(MainActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public void onResult(String cardID, String psw) {
        if (activity == null) {
            return;
        }
        if (tag == 0) {
            activity.hidePayInputCardDialog();
            VodTaskManager.getInstance().pay(activity, cardID, psw);
        } else if (tag == 1) {
            activity.hidePayRegOpDialog();
            AppMain.showToast(activity.getString(R.string.logining));
            VodTaskManager.getInstance().startInitTask(activity, cardID, psw, false, true);
        }
    }

    public void onCancel() {
        if (activity == null) {
            return;
        }
        if (tag == 0) {
            activity.hidePayInputCardDialog();
        } else if (tag == 1) {
            activity.hidePayRegOpDialog();
            activity.showSignInRegisterDialog();
        }
    }
}
