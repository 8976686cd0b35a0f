package com.renbevia.live;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.datas.live.Chal;
import com.linklib.listeners.OnSimpleActListener;
import com.renbevia.PlainAct;

import java.util.ArrayList;
import java.util.List;

import app.vod.tasks.VodTaskManager;
import chal.speech.SpeechChalHost;

/**
 * Activity of the live TV screen: it owns the live channel list (SpeechChalHost), loads it
 * (ChalListScanTask, 1-1-4) and shows the kinds and the channels of the chosen kind. Choosing a
 * channel selects it in the host.
 */
public class LiveAct extends PlainAct implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    public SpeechChalHost chalHost = new SpeechChalHost();
    private ListView kindsV;
    private ListView chalsV;
    private TextView infoV;

    /** The scan reports to the login engine's listeners, on its worker thread. */
    private final OnSimpleActListener loadListener = new OnSimpleActListener() {
        @Override
        public void onGetDataOver() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showKinds();
                }
            });
        }
    };

    @Override
    protected int titleRes() {
        return R.string.home_live;
    }

    @Override
    protected int layoutRes() {
        return R.layout.chal_act_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoV = findViewById(R.id.plain_act_info_v);
        kindsV = findViewById(R.id.chal_act_list1_v);
        chalsV = findViewById(R.id.chal_act_list2_v);
        findViewById(R.id.chal_act_list3_v).setVisibility(View.GONE);
        kindsV.setOnItemSelectedListener(this);
        kindsV.setOnItemClickListener(this);
        chalsV.setOnItemClickListener(this);
        infoV.setText(R.string.chal_act_loading);
        VodTaskManager manager = VodTaskManager.getInstance();
        manager.addActListener(loadListener);
        chalHost.scanTask = new SpeechChalHost.ChalListScanTask(chalHost);
        chalHost.scanFuture = manager.submitTask(chalHost.scanTask);
    }

    private void showKinds() {
        List<String> names = new ArrayList<>();
        for (int i = 0; chalHost.isReady() && i < chalHost.kindCount; i++) {
            names.add(chalHost.kindNameAt(i));
        }
        infoV.setText(names.isEmpty() ? getString(R.string.chal_act_empty) : "");
        kindsV.setAdapter(new ArrayAdapter<>(this, R.layout.chal_act_item, names));
        kindsV.setSelection(chalHost.kindIndex);
        showChals();
        kindsV.requestFocus();
    }

    private void showChals() {
        List<String> names = new ArrayList<>();
        List<Chal> chals = chalHost.chalsOf(chalHost.currentKindName());
        for (int i = 0; chals != null && i < chals.size(); i++) {
            names.add(chals.get(i).getName());
        }
        chalsV.setAdapter(new ArrayAdapter<>(this, R.layout.chal_act_item, names));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != chalHost.kindIndex) {
            chalHost.kindIndex = position;
            showChals();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == kindsV) {
            onItemSelected(parent, view, position, id);
            return;
        }
        chalHost.chalIndex = position;
        chalHost.selectChal();
        infoV.setText(chalHost.currentChalName());
    }

    @Override
    protected void onDestroy() {
        VodTaskManager.getInstance().delActListener(loadListener);
        if (chalHost.scanFuture != null) {
            chalHost.scanFuture.cancel(true);
        }
        super.onDestroy();
    }
}
