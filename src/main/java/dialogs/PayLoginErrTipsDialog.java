package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;

/**
 * Why the login failed (as the login left it in UsrInfo); change user goes back to
 * sign-in/register, exit closes the home screen.
 */
public class PayLoginErrTipsDialog extends TipsDialog {

    public PayLoginErrTipsDialog(Context context) {
        super(context, R.string.tips, errTips(), R.string.change_usr, R.string.exit);
    }

    @Override
    protected void onOk() {
        if (activity == null) {
            dismiss();
            return;
        }
        activity.hidePayLoginErrTipsDialog();
        activity.showSignInRegisterDialog();
    }

    @Override
    protected void onCancel() {
        dismiss();
        if (activity != null) {
            activity.finish();
        }
    }
}
