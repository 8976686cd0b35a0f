/*
 * Base for two-button notices: the constructor fills title, text and button labels, and onClick
 * sends the two buttons to onOk and onCancel, which each subclass implements, including whether
 * the dialog closes.
 */
package dialogs;

import android.content.Context;
import android.view.View;

import com.android.ygq.kankantv.R;

/**
 * A title, a text and two buttons (layout tips_dialog_layout). Subclasses act on the buttons.
 */
public abstract class TipsDialog extends BaseDialog {

    protected TipsDialog(Context context, int titleRes, CharSequence text, int okRes, int cancelRes) {
        super(context, R.layout.tips_dialog_layout);
        setText(R.id.tips_title_v, titleRes);
        setText(R.id.tips_text_v, text);
        bind(R.id.tips_ok_v);
        bind(R.id.tips_cancel_v);
        // The labels are string resources passed in, so each subclass picks its own button words.
        setText(R.id.tips_ok_v, okRes);
        setText(R.id.tips_cancel_v, cancelRes);
    }

    protected abstract void onOk();

    protected abstract void onCancel();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tips_ok_v) {
            onOk();
        } else if (v.getId() == R.id.tips_cancel_v) {
            onCancel();
        }
    }
}
