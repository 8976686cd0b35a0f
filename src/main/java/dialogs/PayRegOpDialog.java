package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;

import home.DialogResultListener;

/**
 * Register form: the card number and password of a new account; the registered listener signs
 * in with them.
 */
public class PayRegOpDialog extends InputDialog {
    private DialogResultListener listener;

    public PayRegOpDialog(Context context) {
        super(context, R.string.pay_reg_op_title, R.string.card_id_hint);
    }

    public void regListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit(String id, String ps) {
        if (listener != null) {
            listener.onResult(id, ps);
        }
    }

    @Override
    protected void onCancel() {
        if (listener != null) {
            listener.onCancel();
        } else {
            dismiss();
        }
    }
}
