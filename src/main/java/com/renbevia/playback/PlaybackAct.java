package com.renbevia.playback;

import com.android.ygq.kankantv.R;
import com.renbevia.PlainAct;

/**
 * Activity of the playback (catch-up) screen; for now it shows its title and the extras it was opened with.
 */
public class PlaybackAct extends PlainAct {

    @Override
    protected int titleRes() {
        return R.string.home_playback;
    }
}
