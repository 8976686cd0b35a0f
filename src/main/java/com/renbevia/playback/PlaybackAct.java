/*
 * Builds the catch-up screen around one EpgChalManager. onCreate registers for load completion and
 * for EPG results, marks the manager as loading and submits the date-and-channel task. When the
 * task manager reports, the UI thread fills the date and channel lists. A click in either list
 * updates dateIndex or chalIndex and, once channels are loaded, submits an EPG task for that pair.
 * onEpgLoaded receives the programme, formats its rows on the calling thread and sets the adapter
 * on the UI thread.
 */
package com.renbevia.playback;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.datas.playback.Chal;
import com.datas.playback.ChalDate;
import com.datas.playback.EpgObj;
import com.linklib.listeners.OnSimpleActListener;
import com.renbevia.PlainAct;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.vod.tasks.VodTaskManager;
import chal.speech.EpgChalManager;
import listener.EpgListener;

/**
 * Activity of the playback (catch-up) screen: it owns the playback channels and dates
 * (EpgChalManager, DateChalLoadTask, 1-1-8), shows them, and for the channel and date picked
 * loads and shows that day's programme (EpgLoadTask).
 */
public class PlaybackAct extends PlainAct implements EpgListener, AdapterView.OnItemClickListener {
    public EpgChalManager epgManager = new EpgChalManager();
    /**
     * Both indexes start at 0, so picking a channel before any date uses the first date.
     */
    public int dateIndex;
    public int chalIndex;
    private ListView datesV;
    private ListView chalsV;
    private ListView epgV;
    private TextView infoV;

    /** The date and channel load reports to the login engine's listeners, on its worker thread. */
    private final OnSimpleActListener loadListener = new OnSimpleActListener() {
        @Override
        public void onGetDataOver() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDatesAndChals();
                }
            });
        }
    };

    @Override
    protected int titleRes() {
        return R.string.home_playback;
    }

    @Override
    protected int layoutRes() {
        return R.layout.chal_act_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoV = findViewById(R.id.plain_act_info_v);
        datesV = findViewById(R.id.chal_act_list1_v);
        chalsV = findViewById(R.id.chal_act_list2_v);
        epgV = findViewById(R.id.chal_act_list3_v);
        datesV.setOnItemClickListener(this);
        chalsV.setOnItemClickListener(this);
        infoV.setText(R.string.chal_act_loading);
        VodTaskManager manager = VodTaskManager.getInstance();
        manager.addActListener(loadListener);
        epgManager.addOnEpgListener(this);
        // Set before the task is submitted, so the manager is flagged as loading for the whole
        // run.
        epgManager.loading.set(true);
        manager.submitTask(new EpgChalManager.DateChalLoadTask(epgManager));
    }

    private void showDatesAndChals() {
        // With no dates yet, the loading text stays and both lists stay empty.
        if (epgManager.dates == null) {
            return;
        }
        List<String> dates = new ArrayList<>();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < epgManager.dayCount; i++) {
            ChalDate date = epgManager.dates.valueAt(i);
            // getShortWeekdays is indexed from Calendar.SUNDAY, which is 1, with index 0 empty;
            // adding 1 maps a weekId of 0 to the Sunday name.
            dates.add(date.getDate() + " " + weekdays[date.getWeekId() + 1]);
        }
        List<String> chals = new ArrayList<>();
        // Channels are listed only once the manager's loaded flag is set.
        for (int i = 0; epgManager.loaded.get() && i < epgManager.chalById.size(); i++) {
            chals.add(epgManager.chalById.valueAt(i).getName());
        }
        infoV.setText(chals.isEmpty() ? getString(R.string.chal_act_empty) : "");
        datesV.setAdapter(new ArrayAdapter<>(this, R.layout.chal_act_item, dates));
        chalsV.setAdapter(new ArrayAdapter<>(this, R.layout.chal_act_item, chals));
        (chals.isEmpty() ? datesV : chalsV).requestFocus();
    }

    /** A date or a channel picked: the programme of the picked channel on the picked date. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == datesV) {
            dateIndex = position;
        } else {
            chalIndex = position;
        }
        // Before the channels are loaded, or for an index past the end, the click only records the
        // index and loads nothing.
        if (!epgManager.loaded.get() || chalIndex >= epgManager.chalById.size()) {
            return;
        }
        Chal chal = epgManager.chalById.valueAt(chalIndex);
        infoV.setText(chal.getName() + " " + epgManager.dates.valueAt(dateIndex).getDate());
        VodTaskManager.getInstance().submitTask(
                epgManager.new EpgLoadTask(chal.getKey(), epgManager.dates.valueAt(dateIndex).getDate()));
    }

    @Override
    public void onEpgLoaded(final SparseArray<EpgObj> epgs) {
        final List<String> items = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        for (int i = 0; epgs != null && i < epgs.size(); i++) {
            EpgObj epg = epgs.valueAt(i);
            // Start and end are in seconds and are multiplied into milliseconds for Date, then
            // shown in the default time zone, e.g. "20:00-21:00 " followed by the title.
            items.add(format.format(new Date(epg.getStart() * 1000)) + "-" + format.format(new Date(epg.getEnd() * 1000))
                    + " " + epg.getTitle());
        }
        // The adapter is set on the UI thread whatever thread delivered the programme.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                epgV.setAdapter(new ArrayAdapter<>(PlaybackAct.this, R.layout.chal_act_item, items));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both registrations are removed so neither the task manager nor the EPG manager calls
        // back into a destroyed activity.
        VodTaskManager.getInstance().delActListener(loadListener);
        epgManager.delOnEpgListener(this);
        super.onDestroy();
    }
}
