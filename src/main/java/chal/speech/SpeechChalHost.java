/*
 * Keeps the live channel lists used by voice control and runs the background work that a speech
 * result starts. ChalListScanTask fetches and parses the channel list into chalsByKind and kinds,
 * copies the parser's index state, sets ready and notifies the task manager's action listeners;
 * selectChal and the name getters then read that state. SpeechFinalResultTask maps a recognized
 * category and title to a kind and channel, updates playKindIndex and chalIndex, and posts
 * messages to a Handler. SpeechResultTask posts a page of queried titles, and TranslateTitlesTask
 * fills in display names before handing the bundle back. Each submit method cancels the task it
 * submitted before, so only the newest one keeps running.
 */
package chal.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.android.ygq.kankantv.R;
import com.datas.live.Chal;
import com.datas.live.Kind;
import com.googletranslationer.db.GoogleTranslationer;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.googletranslationer.db.utils.TransUtils;
import com.linklib.interfaces.OnActListener;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.utils.AppMain;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import link.core.LinkManager;
import live.ChalParser;
import query.TranslationQuery;
import app.vod.tasks.VodTaskManager;
import speech.SpeechManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class SpeechChalHost {
    /**
     * Kind name to that kind's channels; ChalListScanTask replaces it with a new map on each scan.
     */
    public ArrayMap<String, ArrayList<Chal>> chalsByKind;
    public Future<?> finalFuture;
    /**
     * Ordered kind list; kindIndex and playKindIndex are positions in it.
     */
    public ArrayList<Kind> kinds;
    /**
     * True only when the last scan found at least one channel and at least one kind.
     */
    public AtomicBoolean ready = new AtomicBoolean(false);
    public AtomicReference<Chal> currentChal = new AtomicReference<Chal>();
    public ChalListScanTask scanTask;
    public Future<?> scanFuture;
    public Future<?> translateFuture;
    public int chalTotal;
    public int chalPages;
    /**
     * Position of the channel in the list of the current kind, read by selectChal and set by
     * SpeechFinalResultTask.
     */
    public int chalIndex;
    public int chalCount;
    public int kindIndex;
    public int kindCount;
    public Future<?> resultFuture;
    /**
     * Kind of the channel picked by speech or restored by the scan; savedKindName reads this
     * index.
     */
    public int playKindIndex;
    public int savedKindIndex;

    public final boolean isReady() {
        return ready.get();
    }

    /**
     * Looks up the current kind's list, updates chalCount and stores the channel at chalIndex. For
     * example, with kindIndex 2 and chalIndex 3 it returns the fourth channel of the third kind; a
     * negative index or an empty list gives null.
     */
    public final Chal selectChal() {
        List<Chal> chalKeys = chalsOf(currentKindName());
        chalCount = chalKeys == null ? 0 : chalKeys.size();
        Chal chal = chalIndex < 0 || chalCount <= 0 ? null : chalKeys.get(chalIndex);
        currentChal.set(chal);
        return currentChal.get();
    }

    public final String currentChalName() {
        Chal curChal = currentChal.get();
        String chalName = curChal == null ? "" : curChal.getName();
        return !TextUtils.isEmpty(chalName) ? chalName : "";
    }

    /**
     * An empty key or a null map gives an empty list; a kind missing from the map gives null,
     * which selectChal counts as 0.
     */
    public final List<Chal> chalsOf(String kindKey) {
        return !TextUtils.isEmpty(kindKey) && chalsByKind != null ? chalsByKind.getOrDefault(kindKey, null) : Collections.emptyList();
    }

    public final String kindNameAt(int kIndex) {
        // Gives "" for a negative index, a null list or kindCount of 0, so callers never get null.
        String kindName = kIndex < 0 || kinds == null || kindCount <= 0 ? "" : kinds.get(kIndex).getName();
        return !TextUtils.isEmpty(kindName) ? kindName : "";
    }

    public final void submitFinalResult(Handler handler, MeanParser parser, TitleData titledata) {
        // Cancelling the previous future with interruption keeps an older final result from
        // posting after the new one.
        if (finalFuture != null) {
            finalFuture.cancel(true);
            finalFuture = null;
        }
        finalFuture = VodTaskManager.getInstance().submitTask(new SpeechFinalResultTask(this, handler, parser, titledata));
    }

    public final void submitResultBundle(Handler handler, MeanParser parser) {
        if (resultFuture != null) {
            resultFuture.cancel(true);
            resultFuture = null;
        }
        resultFuture = VodTaskManager.getInstance().submitTask(new SpeechResultTask(handler, parser));
    }

    public final String currentKindName() {
        return kindNameAt(kindIndex);
    }

    public final String savedKindName() {
        return kindNameAt(playKindIndex);
    }

    /**
     * Works out which channel a final speech result names, or hands the result to another app, and
     * always ends by posting the text to speak.
     */
    public static final class SpeechFinalResultTask implements Runnable {
        public SpeechChalHost host;
        public Handler handler;
        public TitleData titleData;
        public MeanParser parser;

        public SpeechFinalResultTask(SpeechChalHost host, Handler h, MeanParser parser, TitleData titledata) {
            this.host = host;
            this.handler = h;
            this.parser = parser;
            this.titleData = titledata;
        }

        public final void clearRefs() {
            this.titleData = null;
            this.host = null;
            this.parser = null;
            handler = null;
        }


        @Override
        public final void run() {
            String finalSpk = "";
            try {
                MLog.d("b", "HandleSpeechFinalResultTask " + parser);
                String srcText = parser.getCategory();
                String titlename = parser.getTitle();
                String jumpApp = parser.getTitleTextTypeName();
                // non-live results are handed over to another app
                if (!TextUtils.isEmpty(jumpApp) && !jumpApp.startsWith("LIVE")) {
                    int lIndex = jumpApp.lastIndexOf("_");
                    String appName = jumpApp.substring(0, lIndex);
                    String appPck = "";
                    Bundle bundle = new Bundle();
                    parser.setJumpAppName(appName);
                    parser.setJumpAppPck(appPck);
                    bundle.putParcelable(AppMain.ctx().getString(R.string.speech_mean_parser), parser);
                    bundle.putParcelable(AppMain.ctx().getString(R.string.speech_oth_app_submit_titledata), titleData);
                    Utils.sendMsg(handler, bundle, 45);
                    return;
                }
                String kindName = "";
                int kindId = -1;
                if (!TextUtils.isEmpty(srcText)) {
                    Kind kind = new Kind();
                    kind.setName(srcText);
                    // The kind is found with indexOf on a Kind holding only the name, so matching
                    // depends on Kind.equals.
                    kindId = host.kinds.indexOf(kind);
                }
                // When no category was given or it did not match, the currently shown kind is
                // used.
                kindId = kindId < 0 ? host.kindIndex : kindId;
                Log.d("b", "hostCls.kindKeys=" + host.kinds);
                kindName = host.kinds.get(kindId).getName();
                Chal chal = new Chal();
                chal.setName(titlename);
                List<Chal> liveInfocacheList = host.chalsByKind.getOrDefault(kindName, null);
                int chalId = liveInfocacheList.indexOf(chal);
                // fall back to the first kind when the channel is not in the chosen one
                if (chalId < 0) {
                    kindName = host.kinds.get(0).getName();
                    liveInfocacheList = host.chalsByKind.getOrDefault(kindName, null);
                    chalId = liveInfocacheList.indexOf(chal);
                    kindId = 0;
                }
                String chalName = null;
                if (chalId >= 0) {
                    chalName = liveInfocacheList.get(chalId).getName();
                }
                // The host's indexes change only when a channel was found, so a failed lookup
                // leaves playback state as it was.
                if (!TextUtils.isEmpty(chalName)) {
                    host.playKindIndex = kindId;
                    host.chalIndex = chalId;
                }
                // Message 9 is sent whether or not a channel was found.
                Utils.sendMsg(handler, 9);
                finalSpk = TextUtils.isEmpty(chalName) ? AppMain.ctx().getString(R.string.speech_chal_bad) : AppMain.ctx().getString(R.string.speech_jump_chal_fmt, chalName);
                Log.d("b", String.format("HandleSpeechFinalResultTask chalName=%s kindIndex=%d  kindName=%s chalIndex=%d",
                        chalName, host.kindIndex, kindName, chalId));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Message 44 is always posted; finalSpk is still empty if an exception came before
                // it was set.
                Bundle bundle = new Bundle();
                bundle.putString(AppMain.ctx().getString(R.string.speech_final_speak), finalSpk);
                Utils.sendMsg(handler, bundle, 44);
                clearRefs();
            }
        }
    }

    public static final class SpeechResultTask implements Runnable {
        public Handler handler;
        public int what;
        public MeanParser parser;

        /**
         * what is fixed at 43, the code for a page of query results.
         */
        public SpeechResultTask(Handler handler, MeanParser parser) {
            this.handler = handler;
            this.what = 43;
            this.parser = parser;
        }

        @Override
        public final void run() {
            try {
                List<TitleData> videos = SpeechManager.getInstance().queryTitles(parser.getQueryDBCon(), parser.getPageIndex(), parser.getDbLimit(), parser.getTimestamp());
                // The cast is needed for putParcelableArrayList; a list of another type throws
                // here, is caught, and nothing is posted.
                ArrayList<TitleData> list = (ArrayList<TitleData>) videos;
                Bundle bundle = new Bundle();
                bundle.putString(AppMain.ctx().getString(R.string.speech_query_con), parser.getQueryDBCon());
                bundle.putParcelableArrayList(AppMain.ctx().getString(R.string.speech_final_page_result), list);
                Utils.sendMsg(handler, bundle, what);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                handler = null;
            }
        }
    }

    /**
     * Sets each title's display name from stored translations, translates the rest in batches, and
     * posts the bundle back as message 64.
     */
    public static final class TranslateTitlesTask implements Runnable {
        public Context context;
        public Handler handler;
        public Bundle bundle;

        public TranslateTitlesTask(Context context, Handler handler, Bundle bundle) {
            this.context = context;
            this.handler = handler;
            this.bundle = bundle;
        }

        public final void clearRefs() {
            context = null;
            handler = null;
            bundle = null;
        }

        @Override
        public final void run() {
            try {
                TranslationQuery<TranslationEntry> tQry = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
                String dstLang = TransUtils.getDstLang(context, "");
                MLog.d("b", "dstLang=" + dstLang);
                ArrayList<StringBuilder> chTitles = new ArrayList<>(0);
                ArrayList<StringBuilder> enTitles = new ArrayList<>(0);
                StringBuilder chSb = new StringBuilder();
                StringBuilder enSb = new StringBuilder();
                String resKey = context.getString(R.string.speech_final_page_result);
                ArrayList<TitleData> lists = bundle.getParcelableArrayList(resKey);
                int titleCount = lists == null ? 0 : lists.size();
                // Returning here still runs finally, so the unchanged bundle is posted even when
                // there is nothing to translate.
                if (titleCount <= 0) {
                    return;
                }
                TitleData tdata = null;
                TranslationEntry tEntry = null;
                // titles without a stored translation are batched into chunks of about 1500 chars
                for (int i = 0; i < titleCount; i++) {
                    // A chunk is closed only at the start of the next pass, so it can run past
                    // 1500: at 1490 chars plus a 30-char title it reaches 1521 before it is
                    // closed.
                    if (chSb.length() >= 1500) {
                        chTitles.add(chSb);
                        chSb = new StringBuilder();
                    }
                    if (enSb.length() >= 1500) {
                        enTitles.add(enSb);
                        enSb = new StringBuilder();
                    }
                    tdata = lists.get(i);
                    String titleCur = tdata.getSrcText();
                    tQry.setParameter(0, titleCur);
                    tQry.setParameter(1, dstLang);
                    tEntry = tQry.unique();
                    // Without a stored translation the title shows its source text for now; it
                    // goes to the Chinese batch if it contains Chinese, to the other batch if it
                    // contains lowercase letters, and to neither otherwise.
                    if (tEntry == null) {
                        if (TransUtils.isContainChinese(titleCur)) {
                            chSb.append(titleCur).append("\n");
                        } else if (TransUtils.isContainLowerCase(titleCur)) {
                            enSb.append(titleCur).append("\n");
                        }
                        tdata.setShowName(tdata.getSrcText());
                    } else {
                        tdata.setShowName(tEntry.getTranslationText());
                    }
                }
                if (chSb.length() > 0) {
                    chTitles.add(chSb);
                }
                if (enSb.length() > 0) {
                    enTitles.add(enSb);
                }
                if (chTitles.isEmpty() && enTitles.isEmpty()) {
                    return;
                }
                final String srcLang = AppMain.ctx().getString(R.string.google_translation_def_src_lang);
                ArrayMap<String, String> tResult = new ArrayMap<>();
                Map<String, String> resultMap = null;
                GoogleTranslationer translationer = GoogleTranslationer.Ins();
                int chTitleCount = chTitles.size();
                for (int i = 0; i < chTitleCount; i++) {
                    // Each batch sends its titles joined by "\n" with the same separator, and the
                    // results from all batches are merged into one map.
                    resultMap = translationer.translation(chTitles.get(i).toString(), srcLang, dstLang, "\n");
                    if (resultMap != null) {
                        tResult.putAll((SimpleArrayMap<String, String>) resultMap);
                    }
                }
                int enTitleCount = enTitles.size();
                for (int i = 0; i < enTitleCount; i++) {
                    // The non-Chinese batch passes an empty source language.
                    resultMap = translationer.translation(enTitles.get(i).toString(), "", dstLang, "\n");
                    if (resultMap != null) {
                        tResult.putAll((SimpleArrayMap<String, String>) resultMap);
                    }
                }
                String showName = null;
                // Results are looked up by each title's source text, and a title with no result
                // keeps the name set in the first pass.
                for (int i = 0; i < titleCount; i++) {
                    tdata = lists.get(i);
                    showName = tResult.getOrDefault(tdata.getSrcText(), null);
                    if (!TextUtils.isEmpty(showName)) {
                        tdata.setShowName(showName);
                    }
                }
                // The list holding the updated display names goes back into the bundle under the
                // same key.
                bundle.remove(resKey);
                bundle.putParcelableArrayList(resKey, lists);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.sendMsg(handler, bundle, 64);
                clearRefs();
            }
        }
    }

    /**
     * Fetches and parses the live channel list, replaces the host's lists and index state, then
     * notifies the task manager's action listeners.
     */
    public static final class ChalListScanTask implements Runnable {
        public SpeechChalHost host;

        public ChalListScanTask(SpeechChalHost host) {
            this.host = host;
        }

        @Override
        public final void run() {
            LinkManager manager = VodTaskManager.getInstance();
            final ArrayMap<String, ArrayList<Chal>> chalsCharMap = host.chalsByKind;
            final ArrayList<Kind> mKindList = host.kinds;
            try {
                String valStr = "";
                int scanCnt = 0;
                // retry up to three more times while the value is empty
                do {
                    valStr = manager.getOthMethodVal("1-1-4");
                    if (!TextUtils.isEmpty(valStr)) {
                        break;
                    }
                } while (scanCnt++ < 3);
                MLog.d("b", String.format("ScanChalListTask valStr = %s", valStr));
                ChalParser chalParser = new ChalParser();
                chalParser.parse(valStr);
                // New collections replace the old ones instead of clearing them, so code still
                // holding the old references keeps the previous lists.
                host.chalsByKind = new ArrayMap<String, ArrayList<Chal>>();
                host.kinds = new ArrayList<>();
                host.chalsByKind.putAll((SimpleArrayMap<String, ArrayList<Chal>>) chalParser.chalsByKind);
                host.kinds.addAll(chalParser.kinds);
                host.chalIndex = chalParser.chalIndex;
                // Both the playing kind and the saved kind start from the parser's play kind.
                host.playKindIndex = host.savedKindIndex = chalParser.playKindIndex;
                host.kindIndex = chalParser.kindIndex;
                host.chalCount = chalParser.chalCount;
                host.chalTotal = chalParser.chalTotal;
                host.kindCount = host.kinds.size();
                // ready is set before the listeners are notified, so they already see the new
                // state.
                host.ready.set(!(host.chalTotal <= 0 || host.kindCount <= 0));
                if (host != null) {
                    List<OnActListener> actListeners = manager.getActListeners();
                    int actListenerNum = manager.getActListenerNum();
                    for (int i = 0; i < actListenerNum; i++) {
                        actListeners.get(i).onGetDataOver();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Drops the host reference whether the scan succeeded or failed.
                host = null;
            }
        }
    }
}
