package com.renbevia.live;

import com.android.ygq.kankantv.R;
import com.renbevia.PlainAct;

/**
 * Activity of the live TV screen; for now it shows its title and the extras it was opened with.
 */
public class LiveAct extends PlainAct {

    @Override
    protected int titleRes() {
        return R.string.home_live;
    }
}
