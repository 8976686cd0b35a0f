package com.models.crvod.newvod;

import com.android.ygq.kankantv.R;
import com.renbevia.PlainAct;

/**
 * Activity of the adult VOD screen; for now it shows its title and the extras it was opened with.
 */
public class MainActivity extends PlainAct {

    @Override
    protected int titleRes() {
        return R.string.cr_vod;
    }
}
