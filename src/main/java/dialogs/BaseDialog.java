package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;
import com.renbevia.MainActivity;

/**
 * Common part of the home screen's login and pay dialogs: an untitled dialog showing one layout,
 * whose buttons report to onClick, with the home activity at hand.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    public MainActivity activity;

    protected BaseDialog(Context context, int layoutId) {
        super(context, R.style.HomeDialog);
        activity = context instanceof MainActivity ? (MainActivity) context : null;
        setContentView(layoutId);
    }

    /** Finds a view and makes this dialog its click listener. */
    protected View bind(int id) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(this);
        }
        return v;
    }

    protected void setText(int id, CharSequence text) {
        TextView v = (TextView) findViewById(id);
        if (v != null) {
            v.setText(text);
        }
    }

    protected void setText(int id, int resId) {
        setText(id, getContext().getString(resId));
    }

    protected static String textOf(TextView v) {
        return v == null ? "" : v.getText().toString().trim();
    }

    /** The login error heading and details the last login left in UsrInfo. */
    protected static String errTips() {
        UsrInfo info = UsrInfo.Ins();
        String head = info.getErrTipsHead();
        String tips = info.getErrTips();
        return (TextUtils.isEmpty(head) ? "" : head) + (TextUtils.isEmpty(tips) ? "" : "\n" + tips);
    }
}
