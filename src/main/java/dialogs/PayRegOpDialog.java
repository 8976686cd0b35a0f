package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;

/**
 * Register form: the card number and password of a new account; the registered listener signs
 * in with them.
 */
public class PayRegOpDialog extends PayInputCardDialog {

    public PayRegOpDialog(Context context) {
        super(context, R.string.pay_reg_op_title);
    }
}
