package com.renbevia;

import android.os.Bundle;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.models.vod.base.BaseActivity;
import com.voiceprj.datas.MeanParser;

/**
 * Base of the plain screens (live, playback and the adult ones): a title and an info line, in
 * layoutRes(). Each keeps the extras it was opened with; a voice request among them is shown under
 * the title.
 */
public abstract class PlainAct extends BaseActivity {
    public Bundle extras;
    public MeanParser meanParser;

    protected abstract int titleRes();

    protected int layoutRes() {
        return R.layout.plain_act_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes());
        extras = getIntent().getExtras();
        meanParser = extras == null ? null : extras.getParcelable(getString(R.string.speech_mean_parser));
        ((TextView) findViewById(R.id.plain_act_title_v)).setText(titleRes());
        ((TextView) findViewById(R.id.plain_act_info_v)).setText(meanParser == null ? "" : meanParser.getText());
    }

    @Override
    public void execExStop() {
    }

    @Override
    public void execExDestroy() {
        finish();
    }

    @Override
    public boolean handleAppLunch(MeanParser parser, Bundle bundle) {
        return false;
    }
}
