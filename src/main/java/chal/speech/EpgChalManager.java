/*
 * Loads and caches program-guide data for playback channels on background threads.
 * DateChalLoadTask builds a seven-day date table (today back to six days ago), replaces the
 * channel table with freshly parsed data, sets loaded, tells the task manager's action listeners
 * that data is ready and clears loading when it ends. EpgLoadTask looks up guide entries in the
 * two-level epgCache (kind key, then date key), downloads and stream-parses JSON only on a cache
 * miss, and passes the result to each registered EpgListener. epgCache is created by
 * DateChalLoadTask, so that task has to run before an EpgLoadTask reads the cache.
 */
package chal.speech;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.datas.playback.Chal;
import com.datas.playback.ChalDate;
import com.datas.playback.EpgObj;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.linklib.interfaces.OnActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.utils.AppMain;

import epg.EpgParser;
import link.core.LinkManager;
import listener.EpgListener;
import playback.DateChalParser;
import app.vod.tasks.VodTaskManager;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EpgChalManager extends LinkManager {
    /**
     * Channel table keyed by id; each DateChalLoadTask run replaces it with the parser's array.
     */
    public SparseArray<Chal> chalById;
    public SparseArray<ChalDate> dates;
    /**
     * Kind key to date key to guide entries; a date entry that exists, even an empty one, counts
     * as cached and is not fetched again.
     */
    public ArrayMap<String, ArrayMap<String, SparseArray<EpgObj>>> epgCache;
    /**
     * Number of entries in dates, set to 7 by DateChalLoadTask.
     */
    public int dayCount;
    /**
     * True only when the last channel load parsed at least one channel and the date table is
     * non-empty.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);
    public AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Holds EpgListener objects; listenerCount is kept equal to its size and bounds the notify
     * loop in EpgLoadTask.
     */
    public ArrayList epgListeners = new ArrayList();
    public int listenerCount = 0;

    /**
     * Null and already-registered listeners are ignored, so a listener is notified at most once
     * per load.
     */
    public void addOnEpgListener(EpgListener listener) {
        if (listener != null) {
            int listenerIdx = epgListeners.indexOf(listener);
            if (listenerIdx < 0) {
                epgListeners.add(listener);
                ++listenerCount;
            }
        }
    }

    /**
     * Only a registered listener is removed and counted down, keeping listenerCount in step with
     * the list.
     */
    public void delOnEpgListener(EpgListener listener) {
        if (listener != null) {
            int listenerIdx = epgListeners.indexOf(listener);
            if (listenerIdx >= 0) {
                epgListeners.remove(listener);
                --listenerCount;
            }
        }
    }

    public static final class DateChalLoadTask implements Runnable {
        public EpgChalManager host;

        public DateChalLoadTask(EpgChalManager host) {
            this.host = host;
        }

        @Override
        public final void run() {
            // Both caches are emptied and epgCache is recreated, so guide data cached before this
            // run is dropped.
            try {
                if (host.epgCache != null) {
                    host.epgCache.clear();
                }
                if (host.chalById != null) {
                    host.chalById.clear();
                }
                host.epgCache = new ArrayMap<String, ArrayMap<String, SparseArray<EpgObj>>>();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                Calendar calendar = Calendar.getInstance();
                host.dates = new SparseArray<ChalDate>();
                // today followed by the six previous days
                ChalDate chalDate = new ChalDate();
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekId is 0 to 6; for a
                // Wednesday 4 - 1 gives 3.
                chalDate.setWeekId(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                chalDate.setDate(simpleDateFormat.format(calendar.getTime()));
                host.dates.put(0, chalDate);
                // Index i holds the date i days ago, so index 6 is six days back; Calendar.add
                // rolls across month and year boundaries.
                for (int i = 1; i < 7; i++) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    chalDate = new ChalDate();
                    chalDate.setWeekId(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                    chalDate.setDate(simpleDateFormat.format(calendar.getTime()));
                    host.dates.put(i, chalDate);
                }
                host.dayCount = 7;

                // The raw channel list is parsed first and written to a file only when it is
                // non-empty.
                String valStr = VodTaskManager.getInstance().getOthMethodVal("1-1-8");
                DateChalParser chaParser = new DateChalParser();
                chaParser.parse(valStr);
                if (!TextUtils.isEmpty(valStr)) {
                    Utils.saveDataToSD(AppMain.ctx(), "chalList.txt", valStr);
                }
                if (host != null) {
                    host.chalById = chaParser.chals;
                    // Both the parsed channel count and the day count have to be positive for the
                    // load to count as complete.
                    host.loaded.set(chaParser.chalCount > 0 && host.dayCount > 0 ? true : false);
                    int actListenerNum = VodTaskManager.getInstance().getActListenerNum();
                    List<OnActListener> actListeners = VodTaskManager.getInstance().getActListeners();
                    for (int i = 0; i < actListenerNum; i++) {
                        actListeners.get(i).onGetDataOver();
                    }
                }
                // The host already holds the parsed array, so dropping the parser's field leaves
                // the host's table intact.
                chaParser.chals = null;
            } catch (Exception e) {
            } finally {
                // Runs whether loading succeeded or threw, so loading is always cleared and the
                // task lets go of its host.
                if (host != null) {
                    host.loading.set(false);
                    host = null;
                }
            }
        }
    }

    public final class EpgLoadTask implements Runnable {
        public String kindKey;
        public String dateKey;
        public EpgChalManager host = EpgChalManager.this;

        public EpgLoadTask(String kindKey, String dateKey) {
            this.kindKey = kindKey;
            this.dateKey = dateKey;
        }

        @Override
        public final void run() {
            // run clears host at the end, so running the same instance again returns at once
            // without notifying listeners.
            if (host == null) {
                return;
            }
            String urlStr = "";
            SparseArray<EpgObj> result = null;
            if (!TextUtils.isEmpty(kindKey) && !TextUtils.isEmpty(dateKey)) {
                // A missing or empty kind map is replaced with a new empty map before the date
                // lookup.
                ArrayMap<String, SparseArray<EpgObj>> kindEpgCac = host.epgCache.getOrDefault(kindKey, null);
                int kindCacCount = kindEpgCac == null ? 0 : kindEpgCac.size();
                if (kindCacCount <= 0) {
                    host.epgCache.put(kindKey, new ArrayMap<String, SparseArray<EpgObj>>());
                    kindEpgCac = host.epgCache.getOrDefault(kindKey, null);
                }
                SparseArray<EpgObj> chalEpgCac = kindEpgCac.getOrDefault(dateKey, null);
                result = chalEpgCac;
                // A missing date gives -1, which tells it apart from a cached but empty date (size
                // 0); only -1 triggers a download.
                kindCacCount = chalEpgCac == null ? -1 : chalEpgCac.size();
                // download and parse only when this date is not cached yet
                if (kindCacCount < 0) {
                    // The URL is built from the current data host plus the kind and date keys.
                    urlStr = String.format("%s/dvr/mt9txb8x/epg/%s/%s.json", HostUtil.Ins().getCurDataHost(), kindKey, dateKey);
                    Map<String, String> header = host.reqInnerHeaders(AppMain.ctx(), false);
                    String jsonData = OKHttpUtils.getIns().getJsonUrlStr(urlStr, header, null);
                    Utils.saveDataToSD(AppMain.ctx(), String.format("%s_list.txt", dateKey), jsonData);
                    EpgParser epgParser = new EpgParser(1);
                    if (!TextUtils.isEmpty(jsonData)) {
                        StringReader sr = new StringReader(jsonData);
                        JsonReader jsonReader = new JsonReader(sr);
                        try {
                            // Only the top-level "list" array is read, one item per parseItem
                            // call; every other field is skipped.
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                JsonToken jsonToken = jsonReader.peek();
                                if (JsonToken.NAME.equals(jsonToken)) {
                                    String name = jsonReader.nextName();
                                    if (name.equals("list")) {
                                        try {
                                            jsonReader.beginArray();
                                            while (jsonReader.hasNext()) {
                                                epgParser.parseItem(jsonReader);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                jsonReader.endArray();
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Each close step has its own catch so one failure does not stop the
                            // rest from running.
                            try {
                                jsonReader.endObject();
                            } catch (Exception e) {
                            }
                            try {
                                jsonReader.close();
                            } catch (Exception e) {
                            }
                            try {
                                sr.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The parser output is cached even when the download was empty or parsing
                    // failed, so later calls for this date do not fetch again.
                    kindEpgCac.put(dateKey, epgParser.epgs);
                    Log.d("c", "parse epg over " + epgParser.count);
                    result = epgParser.epgs;
                }
            }
            // Every listener gets the same array; it is null when the kind or date key was empty.
            for (int i = 0; i < listenerCount; i++) {
                EpgListener listener = (EpgListener) epgListeners.get(i);
                listener.onEpgLoaded(result);
            }
            host = null;
        }
    }
}
