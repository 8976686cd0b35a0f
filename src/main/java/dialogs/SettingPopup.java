/*
 * A popup with three entries acting on the home activity: open the system settings, flip the DNS
 * setting, or close. Each entry first dismisses the popup, and any notice is sent to the given
 * handler as an APP_TOAST message rather than shown here.
 */
package dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;
import com.renbevia.MainActivity;

/**
 * The home screen's settings popup: the system network settings, the DNS switch and close.
 * Notices go to the home handler as toasts (what 5).
 */
public class SettingPopup implements View.OnClickListener {
    public MainActivity activity;
    public Handler handler;
    public PopupWindow popupWindow;

    public SettingPopup(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        View content = LayoutInflater.from(activity).inflate(R.layout.setting_popup_layout, null);
        content.findViewById(R.id.setting_net_v).setOnClickListener(this);
        content.findViewById(R.id.setting_dns_v).setOnClickListener(this);
        content.findViewById(R.id.setting_close_v).setOnClickListener(this);
        // Focusable, so key presses reach the entries; together with the non-null background and
        // outside touch set below, a touch outside the popup dismisses it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_net_v) {
            popupWindow.dismiss();
            try {
                // If no activity on the device handles ACTION_SETTINGS, the catch sends a toast
                // instead of letting the exception escape.
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e) {
                Utils.sendMsg(handler, activity.getString(R.string.setting_no_system_settings), MainActivity.MainHandler.APP_TOAST);
            }
        } else if (id == R.id.setting_dns_v) {
            popupWindow.dismiss();
            // The new state is the opposite of what Utils reports now: reported off gives on =
            // true, which execDNS receives and the toast names.
            boolean on = !Utils.getDnsStatus(activity);
            activity.enableAutoStart(false);
            activity.execDNS(on);
            Utils.sendMsg(handler, activity.getString(on ? R.string.setting_dns_on : R.string.setting_dns_off), MainActivity.MainHandler.APP_TOAST);
        } else if (id == R.id.setting_close_v) {
            popupWindow.dismiss();
        }
    }
}
