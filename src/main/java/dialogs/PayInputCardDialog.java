/*
 * Recharge form that hands OK and Cancel to a DialogResultListener; the form never pays by itself.
 */
package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;

import home.DialogResultListener;

/**
 * Recharge form (card number and password); the registered listener pays with them.
 */
public class PayInputCardDialog extends InputDialog {
    private DialogResultListener listener;

    public PayInputCardDialog(Context context) {
        this(context, R.string.card_dialog_title);
    }

    /**
     * Lets a subclass reuse the card form under another title, as the register form does.
     */
    protected PayInputCardDialog(Context context, int titleRes) {
        super(context, titleRes, R.string.card_id_hint);
    }

    public void regListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit(String id, String ps) {
        // With no listener registered, OK does nothing and the form stays open.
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
