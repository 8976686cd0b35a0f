package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;

import app.vod.tasks.VodTaskManager;

/**
 * Recharge card form shown by the home screen's PAY_RLST: pays with the entered card number and
 * password; the server's answer comes back through the login engine's onPay.
 */
public class CardDialog extends InputDialog {

    /** Told when the form was sent or cancelled. */
    public interface ResultListener {
        default void onSubmit(String cardID, String psw) {
        }

        default void onCancel() {
        }
    }

    private ResultListener resultListener;

    public CardDialog(Context context) {
        super(context, R.string.card_dialog_title, R.string.card_id_hint);
    }

    public void setOnResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onSubmit(String id, String ps) {
        VodTaskManager.getInstance().pay(getContext(), id, ps);
        dismiss();
        if (resultListener != null) {
            resultListener.onSubmit(id, ps);
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }
}
