/*
 * Shows the signed-in user ID and expiry, with a recharge button that swaps this dialog for the
 * card form through the home activity and a close button that hides it.
 */
package dialogs;

import android.content.Context;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;

/**
 * The account: user ID and expiry, with a recharge button.
 */
public class PayPersonalCenterDialog extends TipsDialog {

    public PayPersonalCenterDialog(Context context) {
        // Both lines are read from UsrInfo once, at construction, and joined by a newline into the
        // single TipsDialog text.
        super(context, R.string.pay_personal_center_title,
                context.getString(R.string.usr_id_fmt, UsrInfo.Ins().getUsrID()) + "\n"
                        + context.getString(R.string.usr_expire_fmt, String.valueOf(UsrInfo.Ins().getExpire())),
                R.string.pay_kind, R.string.close);
    }

    @Override
    protected void onOk() {
        if (activity == null) {
            dismiss();
            return;
        }
        activity.hidePayPersonalCenterDialog();
        activity.showPayInputCardDialog();
    }

    @Override
    protected void onCancel() {
        if (activity == null) {
            dismiss();
            return;
        }
        activity.hidePayPersonalCenterDialog();
    }
}
