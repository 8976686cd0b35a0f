package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;
import com.utils.AppMain;

import app.vod.tasks.VodTaskManager;
import home.DialogCloseListener;

/**
 * Sign in with another account: shows why the last login failed (refresh) and starts a login
 * with the entered account and password.
 */
public class ChangePsDialog extends InputDialog {
    private DialogCloseListener listener;

    public ChangePsDialog(Context context) {
        super(context, R.string.change_usr, R.string.account_hint);
    }

    /** Shows the current user ID in the form and the last login error. */
    public void refresh() {
        idEditV.setText(UsrInfo.Ins().getUsrID());
        setText(R.id.input_tips_v, errTips());
    }

    public void regListener(DialogCloseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit(String id, String ps) {
        AppMain.showToast(getContext().getString(R.string.logining));
        VodTaskManager.getInstance().startInitTask(getContext(), id, ps, false, true);
        if (listener != null) {
            listener.onClose(true);
        } else {
            dismiss();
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
