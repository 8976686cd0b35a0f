package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;
import com.utils.AppMain;

import app.vod.tasks.VodTaskManager;
import home.DialogCloseListener;

/**
 * Account login form. OK starts a login with the entered account and password and keeps the form
 * open (the values stay in usrID/usrPS for the home screen) until the login result closes or
 * resets it; a second OK is ignored until then.
 */
public class PayLoginOpDialog extends InputDialog {
    public boolean submitted;
    public String usrID;
    public String usrPS;
    private DialogCloseListener listener;

    public PayLoginOpDialog(Context context) {
        super(context, R.string.pay_login_op_title, R.string.account_hint);
    }

    public void regListener(DialogCloseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit(String id, String ps) {
        if (submitted) {
            return;
        }
        submitted = true;
        usrID = id;
        usrPS = ps;
        AppMain.showToast(getContext().getString(R.string.logining));
        VodTaskManager.getInstance().startInitTask(getContext(), id, ps, false, true);
        if (listener != null) {
            listener.onClose(true);
        }
    }

    @Override
    protected void onCancel() {
        if (listener != null) {
            listener.onClose(false);
        } else {
            dismiss();
        }
    }
}
