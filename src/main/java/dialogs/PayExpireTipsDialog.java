/*
 * Warns that the account has expired and routes the two TipsDialog buttons through the home
 * activity: recharge swaps this dialog for the card form, close only hides it.
 */
package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;

/**
 * The account has expired: shows the expiry and offers a recharge.
 */
public class PayExpireTipsDialog extends TipsDialog {

    public PayExpireTipsDialog(Context context) {
        // The expiry text is read from UsrInfo once, here, so it does not change while this dialog
        // object lives.
        super(context, R.string.pay_expire_tips_title,
                context.getString(R.string.usr_expire_fmt, String.valueOf(UsrInfo.Ins().getExpire())),
                R.string.pay_kind, R.string.close);
    }

    @Override
    protected void onOk() {
        if (activity == null) {
            dismiss();
            return;
        }
        activity.hidePayExpireTipsDialog();
        activity.showPayInputCardDialog();
    }

    @Override
    protected void onCancel() {
        if (activity == null) {
            dismiss();
            return;
        }
        activity.hidePayExpireTipsDialog();
    }
}
