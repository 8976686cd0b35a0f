/*
 * Three-button dialog that routes each click to MainActivity; the input and back buttons hide this
 * dialog before opening the next one, while the QR button opens its dialog on top of this one.
 */
package pay;

import android.content.Context;
import android.view.View;

import com.android.ygq.kankantv.R;

import dialogs.BaseDialog;

/**
 * How to sign in: with account and password (pay_login_sel_input_v), by QR code, or back to
 * sign-in/register.
 */
public class PayLoginSelDialog extends BaseDialog {

    public PayLoginSelDialog(Context context) {
        super(context, R.layout.pay_login_sel_layout);
        bind(R.id.pay_login_sel_input_v);
        bind(R.id.pay_login_sel_qr_v);
        bind(R.id.pay_login_sel_back_v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without an activity, a click only closes the dialog.
        if (activity == null) {
            dismiss();
            return;
        }
        if (id == R.id.pay_login_sel_input_v) {
            activity.hidePayLoginSelDialog();
            activity.showPayLoginOpDialog();
        } else if (id == R.id.pay_login_sel_qr_v) {
            activity.showPayLoginQRCodeDialog();
        } else if (id == R.id.pay_login_sel_back_v) {
            activity.hidePayLoginSelDialog();
            activity.showSignInRegisterDialog();
        }
    }
}
