/*
 * Keeps one shared voice-input manager with a single-thread executor, so result parses run one at
 * a time in the order they were submitted. The title database is built lazily through db() and
 * shared by the fill task and the parse tasks. inited stays false until an InitTask finishes, and
 * all three readiness checks return it. A newer handleResults cancels the previous parse before
 * submitting its own.
 */
package speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;

import com.NewVod.dom.Movie_list;
import com.android.ygq.kankantv.R;
import com.datas.live.Chal;
import com.datas.live.Kind;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.TitleDb;
import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.vod.MovieDatabase;
import app.vod.tasks.VodTaskManager;
import base.BaseFragment;
import core.ActivityStack;
import live.ChalParser;
import logging.ExceptionLogger;
import voice.AppType;
import voice.MeanType;

/**
 * Voice input. InitTask fills the title database from the stored VOD movie lists and the live
 * channel list; after that the manager is ready. startRecognize opens the system recognizer (its
 * results come back to the activity's onActivityResult with request code 65534), and
 * handleResults turns them into a MeanParser: with a handler it is posted as message 41 with the
 * parser (and the best title) in the bundle; without one it goes to the activity (a jump) or to
 * the top page of ActivityStack.
 */
public final class SpeechManager {
    public static final int REQ_SPEECH = 65534;
    public static final int MSG_SPEECH_RESULT = 41;
    public static final int MSG_INIT_OVER = 42;
    private static final String TAG = "SpeechManager";

    /**
     * Created lazily in getInstance; because that method is synchronized, concurrent first calls
     * get the same instance.
     */
    private static SpeechManager instance;

    /**
     * One worker thread, so two submitted parses never overlap.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Future<?> initFuture;
    /**
     * The latest parse task, kept so the next handleResults can cancel it.
     */
    public Future<?> speechFuture;
    /**
     * Volatile because InitTask sets it on its own thread while isInited is read from others.
     */
    private volatile boolean inited;
    /**
     * Created on the first db() call and guarded by db()'s lock.
     */
    private TitleDb titleDb;

    public static synchronized SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Same answer as isInited, as is isInitOver.
     */
    public boolean isReady() {
        return isInited();
    }

    public boolean isInitOver() {
        return isInited();
    }

    /**
     * Asks for up to five free-form sentences. With no recognizer installed, the exception is
     * logged and no result will ever arrive.
     */
    public void startRecognize(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        try {
            activity.startActivityForResult(intent, REQ_SPEECH);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no speech recognizer", e);
        }
    }

    /**
     * This and start only forward to startRecognize.
     */
    public void startListening(Activity activity) {
        startRecognize(activity);
    }

    public void start(Activity activity) {
        startRecognize(activity);
    }

    /** Parses the recognizer's sentences (best first) off the UI thread; see the class comment. */
    public void handleResults(Context ctx, AppType appType, Handler handler, ArrayList<String> results) {
        // A parse that has not started yet never runs. One already running is only interrupted,
        // which ResultTask itself does not check.
        if (speechFuture != null) {
            speechFuture.cancel(true);
        }
        speechFuture = executor.submit(new ResultTask(this, ctx, appType, handler, results));
    }

    public void parseResults(Context ctx, AppType appType, Handler handler, ArrayList<String> results) {
        handleResults(ctx, appType, handler, results);
    }

    /** Page pageIndex (from 0) of limit titles containing con, as stored at or before timestamp. */
    public ArrayList<TitleData> queryTitles(String con, int pageIndex, int limit, long timestamp) {
        // Delegates to TitleDb.query, creating the database on first use.
        return db().query(con, pageIndex, limit, timestamp);
    }

    /**
     * Synchronized so the init thread and a parse thread cannot each create a TitleDb.
     */
    private synchronized TitleDb db() {
        if (titleDb == null) {
            titleDb = new TitleDb(AppMain.ctx());
        }
        return titleDb;
    }

    /** Fills the title database from the VOD movie lists and the live channels, then reports 42 to the handler. */
    public static final class InitTask implements Runnable {
        public SpeechManager manager;
        public Activity activity;
        public Handler handler;

        public InitTask(SpeechManager manager, Activity activity, Handler handler) {
            this.manager = manager;
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Any exception is logged, and then inited stays false and the handler never receives
            // 42.
            try {
                ArrayList<TitleData> titles = new ArrayList<>();
                // Every stored movie with a non-empty name becomes a title, tagged "VOD_" plus its
                // first type id, so type 2 gives "VOD_2".
                for (Movie_list ml : MovieDatabase.getInstance().dataDb.daoSession.getMovie_listDao().loadAll()) {
                    if (!TextUtils.isEmpty(ml.getName())) {
                        titles.add(new TitleData(ml.getName(), "VOD_" + ml.getType_id_1(), ml.getVod_id(), ml.getVod_pic()));
                    }
                }
                // The live channels too, as "LIVE_<kind>": a channel named at home is a title.
                ChalParser chals = new ChalParser();
                // Parses the stored 1-1-4 reply into kinds and a channel list per kind.
                chals.parse(VodTaskManager.getInstance().getOthMethodVal("1-1-4"));
                // A channel listed under two kinds becomes two titles, one for each LIVE_ tag.
                for (Kind kind : chals.kinds) {
                    for (Chal chal : chals.chalsByKind.get(kind.getName())) {
                        titles.add(new TitleData(chal.getName(), "LIVE_" + kind.getName(), chal.getId(), null));
                    }
                }
                // Stamps the new set with the current time; queries pass a timestamp and see
                // titles stored at or before it.
                manager.db().replaceAll(titles, System.currentTimeMillis());
                // Set before the message is sent, so a handler that reacts to 42 already sees
                // isInited true.
                manager.inited = true;
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_INIT_OVER);
                }
            } catch (Exception e) {
                ExceptionLogger.log(e, new StringBuilder("SpeechInit: "), TAG);
            } finally {
                // Cleared on every outcome so the finished task no longer holds the activity or
                // the handler.
                activity = null;
                handler = null;
            }
        }
    }

    static final class ResultTask implements Runnable {
        final SpeechManager manager;
        final Context ctx;
        final AppType appType;
        final Handler handler;
        final ArrayList<String> results;

        ResultTask(SpeechManager manager, Context ctx, AppType appType, Handler handler, ArrayList<String> results) {
            this.manager = manager;
            this.ctx = ctx;
            this.appType = appType;
            this.handler = handler;
            this.results = results;
        }

        @Override
        public void run() {
            try {
                // The first sentence with a meaning wins.
                MeanParser mp = new MeanParser();
                if (results != null) {
                    // If no sentence has a known meaning, mp ends as the last sentence's parse;
                    // with null results it stays a fresh MeanParser.
                    for (String s : results) {
                        mp = MeanParser.parse(ctx, appType, s);
                        if (mp.getMeanType() != MeanType.MEAN_UNKNOWN) {
                            break;
                        }
                    }
                }
                TitleData best = null;
                if (mp.getMeanType() == MeanType.MEAN_TITLE) {
                    // The page count is a ceiling division. For example, 45 matches with a limit
                    // of 40 give (45 + 39) / 40 = 2 pages, and 0 matches give 0.
                    int n = manager.db().count(mp.getQueryDBCon(), mp.getTimestamp());
                    mp.setPageNum((n + mp.getDbLimit() - 1) / mp.getDbLimit());
                    // No match turns the title meaning into not found, using the channel variant
                    // when the query came from a channel request.
                    if (n == 0) {
                        mp.setMeanType(mp.chalQuery ? MeanType.MEAN_NO_CHAL : MeanType.MEAN_NO_TITLE);
                    } else {
                        // Page 0 with limit 1 returns the top row, which is the best title.
                        best = manager.queryTitles(mp.getQueryDBCon(), 0, 1, mp.getTimestamp()).get(0);
                    }
                }
                Log.d(TAG, "result " + results + " -> " + mp);
                final Bundle bundle = new Bundle();
                bundle.putParcelable(ctx.getString(R.string.speech_mean_parser), mp);
                if (best != null) {
                    bundle.putParcelable(ctx.getString(R.string.speech_oth_app_submit_titledata), best);
                }
                // With a handler, message 41 is sent straight from this worker thread. Without
                // one, dispatch is posted to the main looper because it calls into activities and
                // fragments.
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_SPEECH_RESULT);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    final MeanParser parser = mp;
                    new Handler(Looper.getMainLooper()).post(() -> dispatch(ctx, parser, bundle));
                }
            } catch (Exception e) {
                ExceptionLogger.log(e, new StringBuilder("SpeechResult: "), TAG);
            }
        }

        /** No handler: a jump goes to the activity, anything else to the page on top. */
        private static void dispatch(Context ctx, MeanParser mp, Bundle bundle) {
            // Only a jump with a BaseActivity context goes to handleAppLunch. Anything else goes
            // to the last fragment in ActivityStack, and an empty stack drops the result.
            if (mp.getMeanType() == MeanType.MEAN_JUMP_APP && ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).handleAppLunch(mp, bundle);
                return;
            }
            ActivityStack stack = ActivityStack.getInstance();
            if (stack.size > 0) {
                BaseFragment top = stack.fragments.get(stack.size - 1);
                top.handleMeanParser(mp);
            }
        }
    }
}
