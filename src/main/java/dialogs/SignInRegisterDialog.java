/*
 * First login step: shows the last login error and offers three buttons, each hiding this dialog
 * through the home activity before moving on to the login choice, the register tips, or finishing
 * the activity.
 */
package dialogs;

import android.content.Context;
import android.view.View;

import com.android.ygq.kankantv.R;

/**
 * First login step: sign in, register, or exit. Shows why the last login failed.
 */
public class SignInRegisterDialog extends BaseDialog {

    public SignInRegisterDialog(Context context) {
        super(context, R.layout.sign_in_register_layout);
        setText(R.id.sign_in_reg_tips_v, errTips());
        // Sign in takes the first focus, so pressing OK on a keypad picks it by default.
        bind(R.id.sign_in_reg_sign_in_v).requestFocus();
        bind(R.id.sign_in_reg_register_v);
        bind(R.id.sign_in_reg_exit_v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (activity == null) {
            dismiss();
            return;
        }
        if (id == R.id.sign_in_reg_sign_in_v) {
            activity.hideSignInRegisterDialog();
            activity.showPayLoginSelDialog();
        } else if (id == R.id.sign_in_reg_register_v) {
            activity.hideSignInRegisterDialog();
            activity.showPayRegTipsDialog();
        } else if (id == R.id.sign_in_reg_exit_v) {
            activity.hideSignInRegisterDialog();
            activity.finish();
        }
    }
}
