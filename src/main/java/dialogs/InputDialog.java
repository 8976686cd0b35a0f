package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.android.ygq.kankantv.R;

/**
 * A form with an account (or card number) field, a password field, OK and Cancel
 * (layout input_dialog_layout). Subclasses act on the two values or on Cancel.
 */
public abstract class InputDialog extends BaseDialog {
    public EditText idEditV;
    public EditText psEditV;

    protected InputDialog(Context context, int titleRes, int idHintRes) {
        super(context, R.layout.input_dialog_layout);
        setText(R.id.input_title_v, titleRes);
        idEditV = (EditText) findViewById(R.id.input_id_v);
        psEditV = (EditText) findViewById(R.id.input_ps_v);
        idEditV.setHint(idHintRes);
        bind(R.id.input_ok_v);
        bind(R.id.input_cancel_v);
    }

    protected abstract void onSubmit(String id, String ps);

    protected abstract void onCancel();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_ok_v) {
            onSubmit(textOf(idEditV), textOf(psEditV));
        } else if (id == R.id.input_cancel_v) {
            onCancel();
        }
    }
}
