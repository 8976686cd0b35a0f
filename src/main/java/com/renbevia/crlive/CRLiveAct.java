package com.renbevia.crlive;

import com.android.ygq.kankantv.R;
import com.renbevia.PlainAct;

/**
 * Activity of the adult live screen; for now it shows its title and the extras it was opened with.
 */
public class CRLiveAct extends PlainAct {

    @Override
    protected int titleRes() {
        return R.string.cr_live;
    }
}
