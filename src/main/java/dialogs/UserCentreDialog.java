package dialogs;

import android.content.Context;
import android.view.View;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;

/**
 * The user centre (full screen): user ID and expiry, the account page, logout and back. focusView
 * is the view that takes the focus when it opens.
 */
public class UserCentreDialog extends BaseDialog {
    public View focusView;

    public UserCentreDialog(Context context) {
        super(context, R.layout.user_centre_layout);
        UsrInfo info = UsrInfo.Ins();
        setText(R.id.user_centre_id_v, context.getString(R.string.usr_id_fmt, info.getUsrID()));
        setText(R.id.user_centre_expire_v, context.getString(R.string.usr_expire_fmt, String.valueOf(info.getExpire())));
        focusView = bind(R.id.user_centre_account_v);
        bind(R.id.user_centre_logout_v);
        bind(R.id.user_centre_back_v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (activity == null) {
            dismiss();
            return;
        }
        if (id == R.id.user_centre_account_v) {
            activity.showPayPersonalCenterDialog();
        } else if (id == R.id.user_centre_logout_v) {
            activity.showUsrLogoutDialog(activity);
        } else if (id == R.id.user_centre_back_v) {
            activity.hideUserDialog();
        }
    }
}
