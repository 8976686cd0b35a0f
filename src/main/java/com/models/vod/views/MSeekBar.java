package com.models.vod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.models.vod.views.medias.IjkVideoView;

/**
 * Seek bar of the player controls. One step of the bar stands for getSecondSeekEach() ms. Left and
 * right keys move it by increment steps, and a held key moves it faster.
 */
public class MSeekBar extends AppCompatSeekBar {
    private static final int SECOND_SEEK_EACH = 1000;

    /** Position in ms the bar shows; -1 while none is set for the current episode. */
    public int seekPos = -1;
    /** True while a left or right key is held on the bar. */
    public boolean keySeeking;
    /** Steps of one key press at first: 10 s. */
    public int baseIncrement = 10;
    public int increment = baseIncrement;
    public IjkVideoView videoView;
    public int duration;

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSecondSeekEach() {
        return SECOND_SEEK_EACH;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            keySeeking = true;
            // Every 5 repeats of a held key add one base step, up to 10 base steps a press.
            increment = baseIncrement * Math.min(10, 1 + event.getRepeatCount() / 5);
            setKeyProgressIncrement(increment);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            keySeeking = false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
