/*
 * Explains registration and steps through the login flow via the home activity: Next hides this
 * dialog and opens the register form, Back hides it and reopens the sign-in/register choice.
 */
package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;

/**
 * How to register; Next opens the register form, Back returns to sign-in/register.
 */
public class PayRegTipsDialog extends TipsDialog {

    public PayRegTipsDialog(Context context) {
        super(context, R.string.pay_reg_tips_title, context.getString(R.string.pay_reg_tips_text),
                R.string.next_step, R.string.back);
    }

    @Override
    protected void onOk() {
        // Without an activity, either button only closes the dialog.
        if (activity == null) {
            dismiss();
            return;
        }
        activity.hidePayRegTipsDialog();
        activity.showPayRegOpDialog();
    }

    @Override
    protected void onCancel() {
        if (activity == null) {
            dismiss();
            return;
        }
        activity.hidePayRegTipsDialog();
        activity.showSignInRegisterDialog();
    }
}
