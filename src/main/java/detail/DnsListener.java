package detail;

import android.content.DialogInterface;

import com.linklib.utils.Utils;
import com.renbevia.MainActivity;

/**
 * Dialog button that switches the DNS override (mode 1: to the opposite of its current state),
 * as the exit dialog's DNS button does.
 */
public class DnsListener implements DialogInterface.OnClickListener {
    public MainActivity activity;
    public int mode;

    public DnsListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity == null) {
            return;
        }
        activity.enableAutoStart(false);
        activity.execDNS(mode == 1 ? !Utils.getDnsStatus(activity) : false);
    }
}
