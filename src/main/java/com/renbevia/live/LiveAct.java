/*
 * Builds the live TV screen around one SpeechChalHost. onCreate starts the channel scan on
 * VodTaskManager, and the task manager's listener moves to the UI thread to fill the kind list;
 * the selected kind then drives the channel list. Voice results come back as messages on
 * VoiceHandler, which calls into the activity on the main thread. onVoice either jumps to another
 * screen, asks the host for a list of titles, or asks it to play a channel, and later messages
 * show the played channel or the translated titles. chalHost holds the kind and channel indexes
 * that both the lists and the voice path read and write.
 */
package com.renbevia.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.datas.live.Chal;
import com.linklib.listeners.OnSimpleActListener;
import com.renbevia.PlainAct;
import com.renbevia.playback.PlaybackAct;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

import app.vod.tasks.VodTaskManager;
import chal.speech.SpeechChalHost;
import speech.SpeechManager;
import voice.AppType;

/**
 * Activity of the live TV screen: it owns the live channel list (SpeechChalHost), loads it
 * (ChalListScanTask, 1-1-4) and shows the kinds and the channels of the chosen kind. Choosing a
 * channel selects it in the host. Voice (the remote's voice key, or the request the screen was
 * opened with) switches to a channel named or numbered (SpeechChalHost.submitFinalResult), lists
 * other titles found (submitResultBundle, translated by TranslateTitlesTask) or opens another screen.
 */
public class LiveAct extends PlainAct implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    public SpeechChalHost chalHost = new SpeechChalHost();
    private ListView kindsV;
    private ListView chalsV;
    private TextView infoV;
    private ListView resultsV;
    /**
     * Passed to the host's voice tasks so that their results reach this activity as messages.
     */
    public final VoiceHandler handler = new VoiceHandler(this);
    /**
     * Holds the titles behind the rows of resultsV in the same order, so a clicked position
     * indexes them directly.
     */
    public final ArrayList<TitleData> results = new ArrayList<>();
    /**
     * The last voice request; a title clicked in the results list is submitted with it.
     */
    private MeanParser voiceParser;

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
        resultsV = findViewById(R.id.chal_act_list3_v);
        // Stays hidden until showResults has titles to list.
        resultsV.setVisibility(View.GONE);
        resultsV.setOnItemClickListener(this);
        // Listening for selection as well as clicks lets D-pad focus moving over a kind switch the
        // channel list without a click.
        kindsV.setOnItemSelectedListener(this);
        kindsV.setOnItemClickListener(this);
        chalsV.setOnItemClickListener(this);
        infoV.setText(R.string.chal_act_loading);
        VodTaskManager manager = VodTaskManager.getInstance();
        // Registered before the task is submitted, so its completion report cannot be missed.
        manager.addActListener(loadListener);
        chalHost.scanTask = new SpeechChalHost.ChalListScanTask(chalHost);
        // The future is kept in the host so onDestroy can cancel a scan still running.
        chalHost.scanFuture = manager.submitTask(chalHost.scanTask);
    }

    private void showKinds() {
        List<String> names = new ArrayList<>();
        // isReady is part of the loop condition, so a host that is not ready yields no kinds and
        // the empty message.
        for (int i = 0; chalHost.isReady() && i < chalHost.kindCount; i++) {
            names.add(chalHost.kindNameAt(i));
        }
        infoV.setText(names.isEmpty() ? getString(R.string.chal_act_empty) : "");
        kindsV.setAdapter(new ArrayAdapter<>(this, R.layout.chal_act_item, names));
        // Restores the host's kind index rather than always starting at the first kind.
        kindsV.setSelection(chalHost.kindIndex);
        showChals();
        kindsV.requestFocus();
        // A voice request the screen was opened with is carried out once the list is there.
        if (meanParser != null && chalHost.isReady()) {
            // extras is not null here, because meanParser was read from it in PlainAct.onCreate.
            // Clearing meanParser afterwards keeps a later call of showKinds from repeating the
            // request.
            onVoice(meanParser, extras.getParcelable(getString(R.string.speech_oth_app_submit_titledata)));
            meanParser = null;
        }
    }

    private void showChals() {
        List<String> names = new ArrayList<>();
        // chalsOf may return null; the loop condition then leaves the channel list empty.
        List<Chal> chals = chalHost.chalsOf(chalHost.currentKindName());
        for (int i = 0; chals != null && i < chals.size(); i++) {
            names.add(chals.get(i).getName());
        }
        chalsV.setAdapter(new ArrayAdapter<>(this, R.layout.chal_act_item, names));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skips rebuilding the channel adapter when the kind already shown is reported again.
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
        // A clicked result replaces the title on the last voice request, and that request is
        // submitted as a final result.
        if (parent == resultsV) {
            TitleData title = results.get(position);
            voiceParser.setTitle(title.getSrcText());
            voiceParser.setTitleTextTypeName(title.getTextType());
            chalHost.submitFinalResult(handler, voiceParser, title);
            return;
        }
        if (parent == kindsV) {
            // A click on a kind is handled like a selection of it.
            onItemSelected(parent, view, position, id);
            return;
        }
        // Any other parent is chalsV; the position indexes the current kind's channels.
        chalHost.chalIndex = position;
        chalHost.selectChal();
        infoV.setText(chalHost.currentChalName());
    }

    /** A channel by name or number is switched to, other titles are listed, a jump opens its screen. */
    void onVoice(MeanParser mp, TitleData title) {
        voiceParser = mp;
        switch (mp.getMeanType()) {
            case MEAN_JUMP_APP:
                handleAppLunch(mp, null);
                return;
            case MEAN_NUM: {
                List<Chal> chals = chalHost.chalsOf(chalHost.currentKindName());
                // The spoken item index is 1-based: "3" picks the channel at index 2. An
                // out-of-range number or a missing list is ignored without feedback.
                int i = (int) mp.getItemIndex() - 1;
                if (chals == null || i < 0 || i >= chals.size()) {
                    return;
                }
                mp.setTitle(chals.get(i).getName());
                // Marks the request as a live title of the current kind before it is submitted.
                mp.setTitleTextTypeName("LIVE_" + chalHost.currentKindName());
                break;
            }
            case MEAN_TITLE:
                if (title != null) {
                    mp.setTitle(title.getSrcText());
                    mp.setTitleTextTypeName(title.getTextType());
                }
                // String.valueOf turns a null type name into "null", so a title without a type is
                // also sent for a result list. Only titles whose type starts with LIVE fall
                // through to switching.
                if (!String.valueOf(mp.getTitleTextTypeName()).startsWith("LIVE")) {
                    chalHost.submitResultBundle(handler, mp);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only by MEAN_NUM and by MEAN_TITLE with a LIVE type.
        chalHost.submitFinalResult(handler, mp, title);
    }

    /** After a voice switch (message 9): the played kind and channel. */
    void showPlayed() {
        // The host's played kind becomes the shown kind. The channel adapter is rebuilt before
        // chalIndex is selected, so the selection lands in the new list.
        chalHost.kindIndex = chalHost.playKindIndex;
        kindsV.setSelection(chalHost.kindIndex);
        showChals();
        chalsV.setSelection(chalHost.chalIndex);
        chalHost.selectChal();
        infoV.setText(chalHost.currentChalName());
    }

    void showResults(ArrayList<TitleData> list) {
        // Cleared and refilled together with the adapter, so row positions keep matching entries.
        results.clear();
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            results.add(list.get(i));
            names.add(list.get(i).getShowName());
        }
        resultsV.setAdapter(new ArrayAdapter<>(this, R.layout.chal_act_item, names));
        resultsV.setVisibility(View.VISIBLE);
        resultsV.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu, search and key code 217 all start voice recognition. The key is consumed even when
        // speech is not ready, so the default handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == 217) {
            if (SpeechManager.getInstance().isReady()) {
                SpeechManager.getInstance().startRecognize(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the speech request that carry data are parsed; the parsed request comes
        // back through handler as MSG_SPEECH_RESULT.
        if (requestCode == SpeechManager.REQ_SPEECH && data != null) {
            SpeechManager.getInstance().parseResults(this, AppType.LIVE, handler,
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
        }
    }

    /** Live opens the other screens a voice jump names; it is already the live screen. */
    @Override
    public boolean handleAppLunch(MeanParser parser, Bundle bundle) {
        Class<?> target;
        try {
            // valueOf throws for a null or unknown name, which returns false. A known type other
            // than VOD or PLAYBACK gives no target, and true is still returned without starting
            // anything.
            AppType type = AppType.valueOf(parser.getJumpAppName());
            target = type == AppType.VOD ? com.models.vod.newvod.MainActivity.class
                    : type == AppType.PLAYBACK ? PlaybackAct.class : null;
        } catch (Exception e) {
            return false;
        }
        if (target != null) {
            Intent intent = new Intent(this, target);
            // bundle is the message data when the jump comes through VoiceHandler, and null when
            // it comes from onVoice.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Uses the key PlainAct.onCreate reads, so a PlaybackAct opened this way shows the
            // request under its title.
            startActivity(intent.putExtra(getString(R.string.speech_mean_parser), parser));
        }
        return true;
    }

    /** The voice tasks' messages: 41 results, 9 switched, 45 jump, 43 result page, 64 translated. */
    public static final class VoiceHandler extends Handler {
        /**
         * A strong reference to the activity; onDestroy removes this handler's pending messages so
         * none reach a destroyed activity.
         */
        final LiveAct act;

        VoiceHandler(LiveAct act) {
            // Main looper, so every branch can touch the activity's views directly.
            super(Looper.getMainLooper());
            this.act = act;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case SpeechManager.MSG_SPEECH_RESULT: {
                    // A message without a parsed request is ignored.
                    MeanParser mp = b.getParcelable(act.getString(R.string.speech_mean_parser));
                    if (mp != null) {
                        act.onVoice(mp, b.getParcelable(act.getString(R.string.speech_oth_app_submit_titledata)));
                    }
                    break;
                }
                case 9:
                    act.showPlayed();
                    break;
                case 45:
                    act.handleAppLunch(b.getParcelable(act.getString(R.string.speech_mean_parser)), b);
                    break;
                case 43:
                    // The future is kept in the host next to the scan future.
                    act.chalHost.translateFuture = VodTaskManager.getInstance()
                            .submitTask(new SpeechChalHost.TranslateTitlesTask(act, this, b));
                    break;
                case 64:
                    act.showResults(b.getParcelableArrayList(act.getString(R.string.speech_final_page_result)));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener, interrupts a scan still running and drops pending voice
        // messages before the activity goes away.
        VodTaskManager.getInstance().delActListener(loadListener);
        if (chalHost.scanFuture != null) {
            chalHost.scanFuture.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
