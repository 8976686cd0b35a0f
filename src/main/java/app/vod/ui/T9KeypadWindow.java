/*
 * Shows a five-key popup for the search screen, where the D-pad centre and the four directions
 * each pick the character shown on the matching key. The key listener maps a press to one of the
 * keyViews and swaps the popup background to show which side was pressed. It then looks up that
 * character in the fragment's pinyin or zhuyin key list and passes its index to handleKeyInput.
 * The listener reaches the fragment and views through its keypad back-reference.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;

import app.detail.VodSearchFragment;
import focus.FocusHighlighter;

public final class T9KeypadWindow {

    public View view;
    public VodSearchFragment searchFragment;

    public PopupWindow window;

    public T9KeyListener keyListener;
    public TextView[] keyViews;

    public int offsetX;
    public int offsetY;
    public T9KeypadWindow(VodSearchFragment searchFragment) {
        Context context = searchFragment.getActivity();
        this.searchFragment = searchFragment;
        view = LayoutInflater.from(context).inflate(R.layout.vod_t9_window, null);
        offsetX = (int) context.getResources().getDimension(R.dimen.vod_t9_window_lOffset);
        offsetY = (int) context.getResources().getDimension(R.dimen.vod_t9_window_tOffset);
        // Index order is fixed: 0 centre, 1 left, 2 up, 3 right, 4 down. It must match the cases
        // in onKey.
        keyViews = new TextView[5];
        keyViews[0] = view.findViewById(R.id.t9_center_v);
        keyViews[1] = view.findViewById(R.id.t9_left_v);
        keyViews[2] = view.findViewById(R.id.t9_up_v);
        keyViews[3] = view.findViewById(R.id.t9_right_v);
        keyViews[4] = view.findViewById(R.id.t9_down_v);
        keyListener = new T9KeyListener(this);
        // The listener sits on the root view, so it only sees key events dispatched to that view.
        view.setOnKeyListener(keyListener);
        Resources resources = searchFragment.getResources();
        window = new PopupWindow(view, (int) resources.getDimension(R.dimen.vod_t9_window_width),
                (int) resources.getDimension(R.dimen.vod_t9_window_height));
        window.setTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Posted so the highlight runs after the constructor returns and the current work on the
        // UI thread finishes.
        view.post(new Runnable() {
            @Override
            public void run() {
                FocusHighlighter.highlight(view, true, true);
            }
        });
    }

    public static final class T9KeyListener implements View.OnKeyListener {

        public T9KeypadWindow keypad;

        public T9KeyListener(T9KeypadWindow keypad) {
            this.keypad = keypad;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keypad == null) {
                return false;
            }
            // Only ACTION_DOWN is handled, so each press acts once rather than a second time on
            // release.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            String key = "";
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    key = keypad.keyViews[0].getText().toString();
                    keypad.view.setBackgroundResource(R.drawable.bg_t9_middle);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    key = keypad.keyViews[1].getText().toString();
                    keypad.view.setBackgroundResource(R.drawable.bg_t9_left);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    key = keypad.keyViews[2].getText().toString();
                    keypad.view.setBackgroundResource(R.drawable.bg_t9_up);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    key = keypad.keyViews[3].getText().toString();
                    keypad.view.setBackgroundResource(R.drawable.bg_t9_right);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    key = keypad.keyViews[4].getText().toString();
                    // Down is the only direction whose background change depends on its text. An
                    // empty down key leaves the background as it was, while the other keys always
                    // switch it.
                    if(!TextUtils.isEmpty(key)){
                        keypad.view.setBackgroundResource(R.drawable.bg_t9_down);
                    }
                    break;
            }
            // Key codes not listed above, and keys whose label is empty, stop here without
            // touching the search.
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            VodSearchFragment fragment = keypad.searchFragment;
            // An inputType of 0 selects the pinyin keys; any other value selects zhuyin. Only the
            // first match is used, and its index goes along. For example, a key found at keys[3]
            // calls handleKeyInput(null, key, 3).
            String[] keys = fragment.inputType == 0 ? fragment.pinyinKeys : fragment.zhuyinKeys;
            int len = keys.length;
            for (int i = 0; i < len; i++) {
                if (keys[i].equals(key)) {
                    fragment.handleKeyInput(null, key, i);
                    break;
                }
            }
            // Reached for every non-empty key, even when no entry in keys matched it.
            Utils.sendMsg(fragment.searchHandler, 41, 300L);
            // Returning false leaves the event unconsumed, so the default key handling still runs
            // after this.
            return false;
        }
    }
}
