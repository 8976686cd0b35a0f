/*
 * Runs background jobs as Runnables handed to the inherited submitTask: loading movie pages per
 * kind from the server, syncing a kind's movie list into MovieDatabase, picking a play URL and
 * resume point, finding an HLS variant, measuring download speed, paging speech-search results,
 * and fetching update and notice data. Each job reports back by posting a Bundle or value to a
 * caller's Handler through Utils.sendMsg, so callers see results only as Handler messages. One
 * lazily created instance keeps listener lists and the Future of the latest task for several jobs;
 * the start methods cancel the previous Future with interruption before submitting a new one.
 * Server calls are repeated until a reply is non-empty or four attempts are used. All tasks except
 * the notice fetch end in a finally that nulls their references, so each task object is meant to
 * run once.
 */
package app.vod.tasks;

import com.alibaba.fastjson.serializer.SerializerFeature;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.NewVod.dom.LocalMovie;
import com.NewVod.dom.MovieData;
import com.NewVod.dom.MovieDetail;
import com.NewVod.dom.Root;
import com.android.ygq.kankantv.R;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.GoogleTranslationer;
import com.linklib.data.NewVodParams;
import com.linklib.data.NewVodRoot;
import com.linklib.data.Params;
import com.linklib.data.REGCls;
import com.linklib.data.UpdateApp;
import com.linklib.data.UsrInfo;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.linklib.utils.AppAdapter;
import com.renbevia.MainActivity;
import com.utils.AppMain;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import config.AppConfig;
import jsonfilter.FieldFilter;
import focus.FocusHighlighter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import link.core.LinkManager;
import listener.KindListener;
import listener.MovieListener;
import loader.MovieListLoader;
import mapper.ItemMapper;
import othapp.OthAppFragment;
import app.vod.MovieDatabase;
import speech.SpeechManager;
import update.UpdateInfoParser;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the shared listener lists and per-job Future handles; the job logic itself lives in the
 * nested task classes, which reach the server helpers through a manager reference.
 */
public final class VodTaskManager extends LinkManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile VodTaskManager instance;
    /**
     * Raw lists that the add methods below keep free of duplicates.
     */
    public ArrayList kindListeners;
    public ArrayList movieListeners;
    /**
     * Each Future is the handle of the latest task submitted for one job, kept so a later start or
     * stop can cancel it; a paired task field keeps the Runnable itself so its references can be
     * cleared even if it is already running.
     */
    public Future<?> kindInitFuture = null;
    public KindInitTask kindInitTask = null;

    public Future<?> kindMoviesFuture = null;
    public KindMoviesLoadTask kindMoviesTask = null;

    public Future<?> translatorFuture = null;
    public TranslatorInitTask translatorTask = null;

    public Future<?> speedFuture = null;
    public SpeedMonitorTask speedTask = null;

    public Future<?> speechResultFuture = null;

    public Future<?> pageLoadFuture = null;

    public Future<?> detailFuture = null;

    public Future<?> m3u8Future = null;
    public M3u8ResolveTask m3u8Task = null;

    public Future<?> selResultFuture = null;

    public Future<?> noticeFuture = null;

    public Future<?> updateCheckFuture = null;


    public VodTaskManager() {
        new AtomicBoolean(false);
        kindListeners = new ArrayList();
        movieListeners = new ArrayList();
    }

    /**
     * Lazy singleton: the first check avoids locking once the instance exists, the second, inside
     * the lock, stops two racing threads from each creating one.
     */
    public static VodTaskManager getInstance() {
        if (instance == null) {
            synchronized (VodTaskManager.class) {
                if (instance == null) {
                    instance = new VodTaskManager();
                }
            }
        }

        return instance;
    }

    /**
     * Adds a kind listener only when it is non-null and not already present, so a listener
     * registered twice is still held once.
     */
    public void addVodKindListener(KindListener kl) {
        if ((null != kl) && (null != kindListeners)) {
            if (kindListeners.indexOf(kl) < 0) {
                kindListeners.add(kl);
            }
        }
    }

    /**
     * Removes the listener only if present; a null argument or an unknown listener is ignored.
     */
    public void delVodKindListener(KindListener kl) {
        if ((null != kl) && (null != kindListeners)) {
            if (kindListeners.indexOf(kl) >= 0) {
                kindListeners.remove(kl);
            }
        }
    }

    /**
     * Same de-duplication rule as for kind listeners: equals-based lookup, then add only when
     * missing.
     */
    public void addVodMovieListener(MovieListener ml) {
        if ((null != ml) && (null != movieListeners)) {
            if (movieListeners.indexOf(ml) < 0) {
                movieListeners.add(ml);
            }
        }
    }

    public void delVodMovieListener(MovieListener ml) {
        if ((null != ml) && (null != movieListeners)) {
            if (movieListeners.indexOf(ml) >= 0) {
                movieListeners.remove(ml);
            }
        }
    }

   /**
    * Fetches one page of movies for a kind, with optional area and year filters, as a JSON request
    * through the manager, stores the page number and total in preferences, and posts the converted
    * list with the total count to the Handler.
    */
   public static final class KindMoviesLoadTask implements Runnable {
        public String kindName;
        public Handler h;
        public Context context;
        public VodTaskManager manager;

        public int kindId;

        /**
         * When non-null, index 0 holds the area and index 1 the year choice, so the array needs at
         * least two entries.
         */
        public String[] filters;
        public int page;

        public KindMoviesLoadTask(VodTaskManager manager, Context ctx, Handler h, String kindName, int kindId, int page, String[] filters) {
            this.manager = manager;
            this.h = h;
            this.context = ctx;
            this.page = page;
            this.kindName = kindName;
            this.filters = filters;
            this.kindId = kindId;
        }

        /**
         * Dropping the manager makes any later run of this same object return at once, and
         * releases the Context and Handler held by the task.
         */
        public void clear() {
            h = null;
            manager = null;
            context = null;
        }

        @Override
        public void run() {
            // A task that was cleared (by stopScanMovies or by a previous run) does nothing.
            if (manager == null) {
                return;
            }

            try {

                int total = 0;
                List movieList = new ArrayList<>();
                SPUtils prefs = SPUtils.getInstance("NEW_VOD_SP");
                if(movieList.isEmpty()) {

                    Log.d("InitCkindMoviesTask", "从服务器获取数据");
                    // The request body comes from the manager and is then changed in place; the
                    // page size is 12 and the sort type 2 for every kind.
                    NewVodRoot newVodRoot = manager.questNewVodBodyGet(context);
                    NewVodParams newVodParams = newVodRoot.getParams();
                    Log.d("ExActer", "run: sdsds " + page);
                    newVodParams.setPage(page);
                    newVodParams.setNumber(12);
                    newVodParams.setType_id(kindId);
                    newVodParams.setSortType(2);
                    newVodParams.setType_class(kindName);
                    // The filter is handed to the fastjson serializer below, so each exclude or
                    // include call in this method decides whether a request field appears in the
                    // JSON body.
                    FieldFilter filter = new FieldFilter("recommend",
                            "search_name_director_actor", "requestType",
                            "recommend", "vod_language", "sortord",
                            "searchType", "searchValue", "vod_name", "vod_id");
                    // An area equal to the localized "all" string is still set but left out of the
                    // body, so the server applies no area limit.
                    if (null != filters) {
                        newVodParams.setArea(filters[0]);
                        if (filters[0].equals(context.getString(R.string.all))) {
                            filter.exclude("area");
                        }
                        // A year choice matching the R.string.gz text switches to an earlier_year
                        // bound of "2014" instead of an exact year; any other choice sets year,
                        // dropping it again when it is "all", and always drops earlier_year.
                        if (filters[1].equals(context.getString(R.string.gz))) {
                            filter.exclude("year");
                            newVodParams.setEarlier_year("2014");
                        } else {
                            newVodParams.setYear(filters[1]);
                            if (filters[1].equals(context.getString(R.string.all))) {
                                filter.exclude("year");
                            }
                            filter.exclude("earlier_year");
                        }

                    } else {
                        filter.exclude("area");
                        filter.exclude("year");
                        filter.exclude("earlier_year");
                    }
                    // For "all" and for the R.string.last kind, type_class is left out so the type
                    // id alone selects the movies.
                    if (kindName.equals(context.getString(R.string.all))) {
                        filter.exclude("type_class");
                    } else {
                        if (kindName.equals(context.getString(R.string.last))) {

                            filter.exclude("type_class");
                            newVodParams.setSortType(2);
                            newVodParams.setNumber(12);

                        }

                    }
                    Log.d("ExActer", "run: newVodParams.getType_id()" + newVodParams.getType_id() + " " + context.getString(R.string.home_kind_tag_yy));
                    // The type id is compared as text with resource tags; three tags get their own
                    // rules, and any other id keeps the settings made above.
                    if (String.valueOf(newVodParams.getType_id()).equals(context.getString(R.string.home_kind_tag_yy))) {
                        Log.d("ExActer", "run: 粤语");
                        newVodParams.setVod_language(context.getString(R.string.home_kind_tag_yy_vod_lang));
                        filter.exclude("type_id");
                        filter.include("vod_language");
                        // The two string arrays are used as parallel key and value lists, so they
                        // must have the same order and length.
                        String[] kindIdType = context.getResources().getStringArray(R.array.kind_type_id_arr);
                        String[] kindNameType = context.getResources().getStringArray(R.array.kind_name_arr);
                        List<String> kindIdList = Arrays.asList(kindIdType); //value
                        List<String> kindNames = Arrays.asList(kindNameType); //key
                        // Example: if kindName is at index 2 of kind_name_arr, the type id becomes
                        // the integer parsed from entry 2 of kind_type_id_arr and type_class is
                        // dropped; a name not in the list keeps the language-only query with no
                        // type id.
                        if (kindNames.contains(kindName)) {
                            int index = kindNames.indexOf(kindName);
                            filter.include("type_id");
                            filter.exclude("type_class");
                            newVodParams.setType_id(Integer.parseInt(kindIdList.get(index)));
                        }

                    } else if (String.valueOf(newVodParams.getType_id()).equals(context.getString(R.string.home_kind_tag_netflix))) {//netflix 类型
                        // For this tag the fixed type_class from resources replaces the id; the
                        // two kind names checked next instead restore a resource type id and use
                        // the kind name as class.
                        filter.exclude("type_id");
                        filter.include("type_class");
                        newVodParams.setType_class(context.getString(R.string.home_kind_tag_netflix_vod_class));
                        if (kindName.equals(context.getString(R.string.kind_val_netflix_movie))) {//netflix 电影
                            filter.include("type_id");
                            newVodParams.setType_id(Integer.parseInt(context.getString(R.string.home_kind_tag_dy)));
                            newVodParams.setType_class(kindName);
                        } else if (kindName.equals(context.getString(R.string.kind_val_netflix_episode))) {//netflix 剧集
                            filter.include("type_id");
                            newVodParams.setType_id(Integer.parseInt(context.getString(R.string.home_kind_tag_dsj)));
                            newVodParams.setType_class(kindName);
                        }
                    } else if (String.valueOf(newVodParams.getType_id()).equals(context.getString(R.string.home_kind_tag_dsn))) {
                        // Same pattern as the branch above, with its own resource class and its
                        // own two kind names.
                        filter.exclude("type_id");
                        filter.include("type_class");
                        newVodParams.setType_class(context.getString(R.string.home_kind_tag_dsn_vod_class));
                        if (kindName.equals(context.getString(R.string.kind_val_dsn_movie))) {//dsn 电影
                            filter.include("type_id");
                            newVodParams.setType_id(Integer.parseInt(context.getString(R.string.home_kind_tag_dy)));
                            newVodParams.setType_class(kindName);
                        } else if (kindName.equals(context.getString(R.string.kind_val_dsn_episode))) {//dsn 剧集
                            filter.include("type_id");
                            newVodParams.setType_id(Integer.parseInt(context.getString(R.string.home_kind_tag_dsj)));
                            newVodParams.setType_class(kindName);
                        }
                    } else if (String.valueOf(newVodParams.getType_id()).equals(context.getString(R.string.home_kind_tag_bdx))) {
                        // Here only the class is used: the resource class by default, or the kind
                        // name itself when the kind is not "all".
                        filter.exclude("type_id");
                        filter.include("type_class");
                        newVodParams.setType_class(context.getString(R.string.home_kind_tag_bdx_vod_class));
                        if (!kindName.equals(context.getString(R.string.all))) {
                            newVodParams.setType_class(kindName);
                        }
                    }
                    Log.d("ExActer", "run: 最后的id" + kindId);
                    Log.d("ExActer", "run: 最后的分类" + kindName);
                    // WriteMapNullValue keeps null map entries in the output instead of dropping
                    // them, so the filter, not nullness, decides which fields are sent.
                    String jsonStr = JSON.toJSONString(newVodRoot, filter, SerializerFeature.WriteMapNullValue);
                    Log.d("ExActer", "run:最后的分类 " + jsonStr + " ");
                    Log.d("ExActer", "run: sds");
                    String result = null;
                    // Up to four attempts, stopping at the first non-empty reply; if all four are
                    // empty, the parse below fails and the catch skips the message.
                    for (int i = 0; i < 4 && TextUtils.isEmpty(result); ++i) {
                        result = manager.getOthMethodVal("1-1-33", jsonStr,"/d9camca7/mac/api/getVideoList");

                    }
                    Log.d("ExActer", "run:run:最后的分类" + result);
                    // The reply is parsed as Root wrapping MovieData; its total_quantity becomes
                    // TotalNum and its data_list becomes the page.
                    Root<MovieData> movieData = JSON.parseObject(result, new TypeReference<Root<MovieData>>() {});
                    total = movieData.getData().getTotal_quantity();
                    Utils.saveDataToSD(AppMain.ctx(),"vod_log.txt",result);
                    movieList = movieData.getData().getData_list();


                    // Preference keys join the id and name, e.g. kindId 5 and name X give
                    // "5_X_filter_cache" holding the page and "5_X_filter_size" holding the total
                    // when filters are set, or "5_X_cache" otherwise.
                    if (filters != null) {
                        prefs.put(kindId+ "_"+kindName +  "_filter_cache",page);
                        prefs.put(kindId+ "_"+kindName +  "_filter_size",movieData.getData().getTotal_quantity());
                    } else if (kindName.equals(context.getString(R.string.last))) {
                        prefs.put(kindId + "_" + kindName + "_cache", page);
                    }else {
                        prefs.put(kindId+ "_"+kindName +  "_cache",page);
                    }



                }else{
                    Log.d("InitCkindMoviesTask", "有缓存数据,直接加载");
                }

                // Converts the raw server items to VODMovie objects before they are put into the
                // Bundle.
                List<VODMovie> finalList = AppConfig.toList(movieList);

                Bundle params = new Bundle();
                params.putInt("TotalNum", total);
                // The cast to ArrayList only holds if AppConfig.toList returns one; any other List
                // type throws here and the catch skips the message.
                params.putParcelableArrayList(context.getString(R.string.load_datas), (ArrayList<? extends Parcelable>) finalList);

                // Posts the page and TotalNum with message code 30; the receiver reads the list
                // under the R.string.load_datas key.
                Utils.sendMsg(h, params, 30);

                Thread.sleep(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Makes sure the kind exists in MovieDatabase, asks the server for its movie list, and
     * replaces every stored VOD movie with the reply tied to that kind.
     */
    public static final class KindInitTask implements Runnable {
        public VODKind kind;

        public Context context;
        public VodTaskManager manager;

        public String category;

        /**
         * Public fields set before submit; with the constructor defaults (filterMode 3, empty
         * category) a kind id of -1 adds neither a letter nor a title.
         */
        public int filterMode;

        public KindInitTask(VodTaskManager manager, VODKind kind, Context ctx) {
            this.manager = manager;
            this.kind = kind;
            this.filterMode = 3;
            this.category = "";
            this.context = ctx;
        }

        public void clear() {
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public void run() {
            if (manager == null) {
                return;
            }

            try {
                long start = System.currentTimeMillis();

                MovieDatabase movieDB = MovieDatabase.getInstance();
                // Syncs the stored kind: it is inserted when missing and overwritten when its name
                // differs, so dbKind is the row the loaded movies get tied to.
                VODKind dbKind = movieDB.findKindById(kind.getKid());
                boolean isHotSearch = kind.getName().equals(context.getString(R.string.hot_search));
                FocusHighlighter.refresh(context);
                if (dbKind == null) {
                    movieDB.dataDb.daoSession.getVODKindDao().insert(kind);
                    dbKind = kind;
                } else {
                    if (!dbKind.getName().equals(kind.getName())) {
                        movieDB.updateKind(kind);
                        dbKind = kind;
                    }
                }

                // Builds the request body for the server method, which is asked for a list.
                REGCls regObj = manager.genCommonREGClsForMethod("1-1-13");
                Params params = regObj.getParams();
                params.setGet("list");
                // A kind id of -1 is a search: its name goes into letter for modes 0 and 1 or into
                // title for mode 2, and the hot-search kind sends neither.
                if (-1 == kind.getKid()) {
                    if (!isHotSearch) {
                        if (filterMode == 0 || filterMode == 1) {
                            params.setLetter(kind.getName());
                        } else if (filterMode == 2) {
                            params.setTitle(kind.getName());
                        }
                    }
                } else {
                    // A parent id of -4 means the kind name packs the filters as
                    // "name|area|language|year"; category comes from the category field, which
                    // must hold an integer.
                    if (kind.getPid() == -4) {
                        String all = context.getString(R.string.all);
                        params.setCategory(Integer.parseInt(category));
                        String kindName = kind.getName();
                        // The regex "[|]" splits on a literal pipe. Example: "x|A|B|all" gives
                        // area A, language B and, since the year equals "all", an empty year sent
                        // as no limit.
                        String[] filters = kindName.split("[|]");
                        String area = filters[1];
                        String language = filters[2];
                        String year = filters[3];
                        boolean areaAll = area.equals(all);
                        boolean languageAll = language.equals(all);
                        boolean yearAll = year.equals(all);
                        params.setArea(areaAll ? "" : area);
                        params.setLanguage(languageAll ? "" : language);
                        params.setYear(yearAll ? "" : year);
                    } else {
                        params.setCategory(kind.getKid());
                    }
                }
                params.setPage(1);
                // Always the first page: 80 items for a search kind, 120 for any other.
                params.setNumber((-1 == kind.getKid()) ? 80 : 120);

                String result = null;
                // Repeated until a non-empty reply or four attempts.
                for (int i = 0; i < 4 && TextUtils.isEmpty(result); ++i) {
                    result = manager.getOthMethodVal("1-1-13", regObj);
                }

                // All stored VOD movies are removed and detached before loading, so after this
                // task the database holds only this kind's list; the loader then parses the reply,
                // ties the movies to dbKind and saves them.
                movieDB.deleteAllVodMovies();
                movieDB.detachMovies();
                MovieListLoader loader = new MovieListLoader();
                loader.load(context, result, dbKind,true);
                loader.save();

                long duration = System.currentTimeMillis() - start;
                String logInfo = String.format("InitCkindMoviesTask cost %d ms",
                        duration);


                Log.d("ExActer",logInfo);

                Thread.sleep(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Works out which play URL and resume point to use for a title, records the local play, posts
     * the VODMovieUrl to the Handler, and adds the movie to the history.
     */
    public static final class MovieDetailLoadTask implements Runnable {
        public VODMovie movie;
        public VODMovieDetail detail;
        public Context context;
        public Handler h;


        public MovieDetailLoadTask(Context ctx, VODMovie movie, VODMovieDetail movieDetail, Handler h) {
            this.movie = movie;
            this.h = h;
            this.detail = movieDetail;
            this.context = ctx;
        }

        public void clear() {
            detail = null;
            h = null;
            movie = null;
            context = null;
        }

        @Override
        public void run() {
            try {
                MovieDatabase movieDB = MovieDatabase.getInstance();
                int position = movie.getPlayPos();
                // A negative play position means none was chosen; when the detail has at least one
                // URL the first one, index 0, is picked.
                if ((position < 0) && (detail.getPlayUrlNum() > 0)) {
                    position = 0;
                    movie.setPlayPos(position);
                }

                // The stored detail is read only to supply a fallback URL when the filled local
                // record has none; in that case its play_url list must be non-empty.
                MovieDetail movieDetail = MovieDatabase.getInstance().findMovieDetail(detail.getId());

                LocalMovie localMovie = movieDB.findLocalMovieByVodId(detail.getId());
                Log.d("ExActer", "run: adas"+localMovie);
                // Merges the detail into the stored local movie, or into a new record, before it
                // is saved.
                localMovie = AppConfig.fillLocalMovie(localMovie, detail);

                if(null==localMovie.getPlayUrl()){
                    localMovie.setPlayUrl(movieDetail.getPlay_url().get(0).getPlay_url());
                }
                movieDB.recordLocalPlay(localMovie);
                VODMovieUrl moviePlayUrl = ItemMapper.toMovieUrl(localMovie);
                Log.d("ExActer", "run: sdsa " +moviePlayUrl.toString());
                int recordPos = 0;
                // Looks up an earlier saved entry for the same URL to read its saved progress;
                // with no entry recordPos stays 0.
                VODMovieUrl result = movieDB.findMovieUrl(moviePlayUrl);
                if (null != result) {
                    recordPos = result.getPlayProgress();
                }
                // resume only from a recorded progress that lies inside the recorded total
                position = 0;
                if ((recordPos > 0) && (recordPos < result.getPlayTotalProgress())) {
                    position = recordPos;
                }
                moviePlayUrl.setPlayProgress(position);
                // Example: saved 300 of 3600 keeps 300 and skips this write; saved 3600 of 3600
                // resets to 0, which differs, so the reset progress is written now.
                if (position != recordPos) {
                    movieDB.insertPlayedMovieUrl(moviePlayUrl);
                }
                // The URL with its chosen progress is posted with message code 35 before the
                // history writes below.
                Bundle bd = new Bundle();
                bd.putParcelable(context.getString(R.string.load_datas), moviePlayUrl);
                Utils.sendMsg(h, bd, 35);
                //存入历史记录和观看记录
                movieDB.addHistory(movie);
                // Runs after the message is sent, saving the URL with the progress chosen above.
                movieDB.insertPlayedMovieUrl(moviePlayUrl);

                Thread.sleep(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Polls the device's total received bytes once a second and posts a speed string to the
     * Handler until cleared or interrupted.
     */
    public static final class SpeedMonitorTask implements Runnable {
        /**
         * Set true at the start of run and false by clear; the loop checks it once per pass.
         */
        public boolean running;
        public Handler h;

        public SpeedMonitorTask(Handler h) {
            this.h = h;
        }

        public void clear() {
            running = false;
            h = null;
        }

        @Override
        public void run() {
            running = true;
            // Both previous values start at 0, so the first pass compares against zero.
            long lastTotalRxBytes = 0;
            long lastTimeStamp = 0;

            StringBuilder speed = new StringBuilder();

            try {

                while (running) {
                    long totalRxBytes = TrafficStats.getTotalRxBytes();
                    long nowTimeStamp = System.currentTimeMillis();
                    long diffBytes = totalRxBytes - lastTotalRxBytes;
                    long diffTime = nowTimeStamp - lastTimeStamp;
                    // With no new bytes or no elapsed time the builder keeps its last text, so the
                    // previous reading is posted again.
                    if ((diffBytes != 0) && (diffTime != 0)) {
                        speed.setLength(0);
                        // Bytes per millisecond times 1000, divided by 1024, gives KB per second.
                        // Example: 2,048,000 bytes over 1000 ms gives 2000, shown as 2000/1024 =
                        // "1.95MB/S"; 512,000 bytes gives 500, shown as "500KB/S".
                        long kbitRate = diffBytes * 1000 / diffTime / 1024;
                        // From 1000 KB/s upward the value is shown in MB with at most two
                        // decimals.
                        if (kbitRate >= 1000) {
                            DecimalFormat df = new DecimalFormat("#.##");
                            String val = df.format((double) kbitRate / 1024);
                            speed.append(val);
                            speed.append("MB/S");
                        } else {
                            speed.append(kbitRate);
                            speed.append("KB/S");
                        }
                    }

                    MLog.d("ExActer", "SpeedTask " + speed);

                    // The string is posted with message code 37, then the thread sleeps a second;
                    // an interrupt during the sleep ends the loop through the catch and finally.
                    Utils.sendMsg(h, speed.toString(), 37);
                    Thread.sleep(1000);

                    // The sample taken before the sleep becomes the base, so the next interval
                    // includes the sleep time.
                    lastTotalRxBytes = totalRxBytes;
                    lastTimeStamp = nowTimeStamp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Empties the stored kinds and movies, then initialises the translator singleton and, if that
     * succeeded, tells the Handler.
     */
    public static final class TranslatorInitTask implements Runnable {
        public Handler h;
        public Context context;

        public TranslatorInitTask(Context ctx, Handler h) {
            this.h = h;
            this.context = ctx;
        }

        public void clear() {
            h = null;
            context = null;
        }

        @Override
        public void run() {
            try {
                MovieDatabase movieDB = MovieDatabase.getInstance();
                // Both tables are deleted and detached first, so any data loaded afterwards comes
                // fresh from the server.
                movieDB.deleteAllKinds();
                movieDB.detachKinds();
                movieDB.deleteAllVodMovies();
                movieDB.detachMovies();
                GoogleTranslationer.Ins().init(context, true, false);
                // The empty message 53 goes out only when initialisation succeeded and a Handler
                // was given; a failure sends nothing.
                if (GoogleTranslationer.Ins().isInited() && (null != h)) {
                    h.sendEmptyMessage(53);
                }
                Thread.sleep(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Reads one page of speech-search titles from the database and, when a chosen title is given,
     * moves to the page that holds it; the page, the parser and the title are then posted
     * together.
     */
    public static final class SpeechResultPageTask implements Runnable {
        public Handler h;
        public int msgWhat;
        public MeanParser parser;
        public TitleData dataOne;

        public SpeechResultPageTask(Handler h, MeanParser parser, TitleData dataOne) {
            this.h = h;
            this.msgWhat = OthAppFragment.PAGE_RESULT;
            this.parser = parser;
            this.dataOne = dataOne;
        }

        public void clear() {
            h = null;
            dataOne = null;
            parser = null;
        }

        @Override
        public void run() {
            try {
                SpeechManager sm = SpeechManager.getInstance();
                // Starts with the parser's current page, using the parser's query condition, page
                // size and timestamp.
                List<TitleData> freshData = sm.queryTitles(parser.getQueryDBCon(), parser.getPageIndex(), parser.getDbLimit(), parser.getTimestamp());

                Log.d("ExActer","HandleSpeechResultPageTask " +parser);
                Log.d("ExActer","HandleSpeechResultPageTask " +freshData);
                Log.d("ExActer","HandleSpeechResultPageTask "+dataOne);

                // Scans pages 0 up to getPageNum() - 1 in order and stops at the first page whose
                // results contain dataOne by equals; with no hit the current page is kept.
                if (dataOne != null) {
                    for(int i=0; i<parser.getPageNum(); ++i) {
                        List<TitleData> results = sm.queryTitles(parser.getQueryDBCon(), i, parser.getDbLimit(), parser.getTimestamp());
                        if ((results != null) && (!results.isEmpty())) {
                            int index = results.indexOf(dataOne);
                            if (index >= 0) {
                                freshData = results;
                                // On a hit the parser's item and page indexes are set to where the
                                // title was found, so the receiver can focus that item.
                                parser.setItemIndex(index);
                                parser.setPageIndex(i);
                                break;
                            }
                        }
                    }
                }

                Bundle params = new Bundle();
                params.putParcelable(AppMain.ctx().getString(R.string.speech_mean_parser), parser);
                if (dataOne != null) {
                    params.putParcelable(AppMain.ctx().getString(R.string.speech_oth_app_submit_titledata), dataOne);
                }
                // The cast needs an ArrayList from queryTitles; another List type throws, and the
                // catch then skips the message.
                params.putParcelableArrayList(AppMain.ctx().getString(R.string.speech_final_page_result), (ArrayList<TitleData>) freshData);
                Utils.sendMsg(h, params, msgWhat);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Cancels any previous paging task with interruption before submitting the new one, so only
     * the latest request is tracked for cancelling.
     */
    public void startSpeechResultPage(Handler h, MeanParser parser, TitleData dataOne) {
        if (null != speechResultFuture) {
            speechResultFuture.cancel(true);
            speechResultFuture = null;
        }

        SpeechResultPageTask task = new SpeechResultPageTask(h, parser, dataOne);
        speechResultFuture = submitTask(task);
    }

    /**
     * Acts on one chosen speech result: a VOD title becomes a VODMovie sent to the page Handler,
     * any other type becomes a request to the parent Handler to open an app.
     */
    public static final class SpeechSelResultTask implements Runnable {
        public Handler h;
        public Handler parentHandler;
        public MeanParser parser;
        public TitleData dataOne;

        public SpeechSelResultTask(Handler h, Handler parentHandler, MeanParser parser, TitleData dataOne) {
            this.h = h;
            this.parentHandler = parentHandler;
            this.parser = parser;
            this.dataOne = dataOne;
        }

        public void clear() {
            parser = null;
            dataOne = null;
            h = null;
        }

        @Override
        public void run() {
            try {
                String title = null;
                String titleTextTypeName = null;

                if (null != dataOne) {
                    title = dataOne.getSrcText();
                    titleTextTypeName = dataOne.getTextType();
                }

                Log.d("ExActer", "HandleSpeechSelResultTask titleTextTypeName=" + titleTextTypeName);

                // An empty text type or one starting with "VOD" is treated as a movie; everything
                // else goes to the app branch.
                if (TextUtils.isEmpty(titleTextTypeName) || titleTextTypeName.startsWith("VOD")) {
                    Bundle params = new Bundle();
                    Bundle speakParams = new Bundle();
                    // With no title the spoken reply is the resource "none" message and no movie
                    // is sent; otherwise the reply is formatted with the movie title.
                    if (TextUtils.isEmpty(title)) {
                        speakParams.putString(AppMain.res().getString(R.string.speech_final_speak),
                                AppMain.res().getString(R.string.speech_nono_chal));
                    } else {
                        VODMovie vodMovie = new VODMovie();
                        vodMovie.setTitle(dataOne.getSrcText());
                        vodMovie.setMid(dataOne.getMid());
                        // The detail page looks a title up by pid (its vod_id).
                        vodMovie.setPid(dataOne.getMid());
                        vodMovie.setImg(dataOne.getImg());

                        speakParams.putString(AppMain.res().getString(R.string.speech_final_speak),
                                AppMain.res().getString(R.string.speech_open_chal_fmt, vodMovie.getTitle()));

                        params.putParcelable(AppMain.res().getString(R.string.speech_sel_movie), vodMovie);
                        Utils.sendMsg(h, params, OthAppFragment.SEL_MOVIE);
                    }
                    // The spoken reply always goes to the parent Handler on the movie path,
                    // whether or not a movie was found.
                    Utils.sendMsg(parentHandler, speakParams, MainActivity.MainHandler.SPEECH_FINAL_SPEAK);
                } else {
                    Bundle params = new Bundle();
                    // The app name is the text type before its last underscore, e.g. "Name_2"
                    // gives "Name"; a type with no underscore makes substring throw, the catch
                    // absorbs it and nothing is sent.
                    String titleName = titleTextTypeName.substring(0, titleTextTypeName.lastIndexOf("_"));
                    parser.setJumpAppName(titleName);
                    parser.setJumpAppPck("");
                    parser.setTitle(title);
                    parser.setTitleTextTypeName(titleTextTypeName);
                    params.putParcelable(AppMain.res().getString(R.string.speech_mean_parser), parser);
                    Utils.sendMsg(parentHandler, params, MainActivity.MainHandler.JUMP_TO_APP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Loads one 12-item page of favourites or history, moving the kind's page index forward or
     * back or keeping it, and posts the page with kind and page captions.
     */
    public static final class MoviePageLoadTask implements Runnable {
        public VodTaskManager manager;
        public Handler h;
        public VODKind kind;
        public int initPos;
        public boolean isFav;
        public boolean goPrevPage;
        public boolean checkDisplay;
        public Context context;


        public MoviePageLoadTask(VodTaskManager manager, Context ctx,Handler h, VODKind kind, int initPos, boolean isFav, boolean  goPrevPage, boolean checkDisplay) {
            this.manager = manager;
            this.h = h;
            this.kind = kind;
            this.initPos = initPos;
            this.isFav = isFav;
            this.goPrevPage = goPrevPage;
            this.checkDisplay = checkDisplay;
            this.context =ctx;

        }

        public void clear() {
            manager = null;
            h = null;
            context = null;
        }

        @Override
        public void run() {
            if (manager == null) {
                return;
            }

            try {
//                加载历史收藏体系
                MovieDatabase movieDB = MovieDatabase.getInstance();
                int pageCount = 12;
                Resources res =context.getResources();

                int totalNum = 0;
                // The total comes from the favourites table or the history table, chosen by isFav.
                if(isFav){
                    totalNum =movieDB.countFavorites();
                }else {
                    totalNum = movieDB.countHistoryMovies();
//                    总数
                }

                // Ceiling division by 12: 25 items give 2 full pages plus a remainder, so 3 pages;
                // 24 give 2; 0 gives 0.
                int totalPage =  totalNum/pageCount;
                if(totalNum%pageCount!=0){
                    totalPage++;
                }


                // The kind's counts are refreshed only when the total changed, so a stored page
                // total stays in step with the item count.
                if (kind.getTotalMovieNum() != totalNum) {
                    kind.setTotalMovieNum(totalNum);
                    kind.setUiPageTotalNum(totalPage);
                }

                // Starts from the kind's last shown page index.
                int pageIndex = kind.getUiPageIndex();
                if (totalNum > 0) {
                    // A navigation request moves the index by one; a display check (checkDisplay
                    // true) keeps it and only clamps it below.
                    if (!checkDisplay) {
                        pageIndex += (goPrevPage) ? -1 : 1;
//                        上一页 和 下一页
                        if ((pageIndex < 0) && goPrevPage) {
                            MLog.e("ExActer","first page, needn't load data again");
                            Bundle messBundle = new Bundle();
                            messBundle.putString(context.getString(R.string.info_key),
                                    context.getString(R.string.first_page_tips));
                            int[] params = new int[]{Gravity.TOP | Gravity.RIGHT,
                                    (int)res.getDimension(R.dimen.main_movie_first_page_tips_xoffset),
                                    (int)res.getDimension(R.dimen.main_movie_first_page_tips_yoffset),
                                    (int)res.getDimension(R.dimen.main_movie_page_tips_textsize)};
                            messBundle.putIntArray(context.getString(R.string.toast_params_key), params);
                            Utils.sendMsg(h, messBundle, 33, 200L);
                            return;
                        }

                        // Example: with 3 pages on index 2, moving forward gives 3, which is not
                        // below 3, so a last-page toast is posted after 200 ms and no page is
                        // loaded.
                        if ((pageIndex >= totalPage) && (!goPrevPage)) {
                            MLog.e("ExActer","last page, needn't load data again");
                            Bundle messBundle = new Bundle();
                            messBundle.putString(context.getString(R.string.info_key),
                                    context.getString(R.string.last_page_tips));
                            int[] params = new int[]{Gravity.BOTTOM | Gravity.RIGHT,
                                    (int)res.getDimension(R.dimen.main_movie_last_page_tips_xoffset),
                                    (int)res.getDimension(R.dimen.main_movie_last_page_tips_yoffset),
                                    (int)res.getDimension(R.dimen.main_movie_page_tips_textsize)};
                            messBundle.putIntArray(context.getString(R.string.toast_params_key), params);
                            Utils.sendMsg(h, messBundle, 33, 200L);
                            return;
                        }
                    }

//                    page索引
                    if (pageIndex < 0) {
                        // Clamps into 0..totalPage-1; e.g. a display check after the total falls
                        // from 25 to 24 items moves index 2 to 1.
                        pageIndex = 0;
                    }else if (pageIndex >= totalPage) {
                        pageIndex = totalPage - 1;
                    }
                } else {
                    pageIndex = 0;
                }

                // The clamped index is stored on the kind so the next call moves from here.
                kind.setUiPageIndex(pageIndex);
                List<VODMovie> pageMovies = null;
                if(isFav){
                    pageMovies = MovieDatabase.getInstance().getFavoriteMovies(pageIndex);
                }else {
                    pageMovies = movieDB.getHistoryMovies(pageIndex);
                }
                // An empty page is still posted as an empty list rather than skipped.
                if(null==pageMovies){
                    pageMovies=new ArrayList<>();
                };

                Bundle params = new Bundle();
                params.putParcelableArrayList(context.getString(R.string.load_datas), (ArrayList<? extends Parcelable>) pageMovies);
                params.putString(context.getString(R.string.kind_info_key),
                        context.getString(R.string.fav_history_kind_fmt, kind.getName(), totalNum));
                params.putInt(context.getString(R.string.load_datas_init_pos), initPos);
                // Shows "index+1 of total", or 0 when there are no pages; with 3 pages on index 2
                // this is 3 of 3.
                params.putString(context.getString(R.string.page_info_key),
                        context.getString(R.string.main_page_fmt, (totalPage == 0) ? 0 : (kind.getUiPageIndex() + 1),
                                totalPage));
                Utils.sendMsg(h, params, 30);

                Thread.sleep(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Cancels and clears any previous resolve, so an earlier task loses its URL and Handler, then
     * submits a new one for this URL.
     */
    public void startM3u8Resolve(String url, Handler h) {
        if (null != m3u8Future) {
            m3u8Future.cancel(true);
            m3u8Future = null;
        }
        if (null != m3u8Task) {
            m3u8Task.clear();
            m3u8Task = null;
        }
        m3u8Task = new M3u8ResolveTask(url, h);
        m3u8Future = submitTask(m3u8Task);
    }

    /**
     * Cancels any pending page load with interruption and submits a new one; the task gets this
     * manager so it can run.
     */
    public void startMoviePageLoad(Context ctx,Handler h, VODKind kind, int initPos, boolean isFav, boolean goPrevPage, boolean checkDisplay) {
        if (null != pageLoadFuture) {
            pageLoadFuture.cancel(true);
            pageLoadFuture = null;
        }

        MoviePageLoadTask task = new MoviePageLoadTask(this,ctx,h, kind, initPos, isFav, goPrevPage, checkDisplay);
        pageLoadFuture = submitTask(task);
    }

    /**
     * Not tracked by a Future, so these updates cannot be cancelled and each one runs to
     * completion.
     */
    public void startMovieStateUpdate(Context ctx,VODKind kind,VODMovie movie, int initPos, boolean isAdd, boolean isFav, Handler h) {
        MovieStateUpdateTask task = new MovieStateUpdateTask(this,ctx,kind,movie, initPos, isAdd, isFav, h);
        submitTask(task);
    }

    /**
     * Stops any running kind load first, so only one is tracked at a time; the kind argument is
     * not passed to the task.
     */
    public void startKindMoviesLoad(VODKind kind, Context ctx, Handler h,String kindName, int kindId, int page, String[] filters) {
        stopScanMovies();

        KindMoviesLoadTask task = new KindMoviesLoadTask(this,ctx,h, kindName, kindId, page, filters);
        kindMoviesTask = task;
        kindMoviesFuture = submitTask(task);
    }

    /**
     * Cancels the Future with interruption, then clears the task so, if it has not reached its
     * check yet, it returns without sending.
     */
    public void stopScanMovies() {
        if (null != kindMoviesFuture) {
            kindMoviesFuture.cancel(true);
            kindMoviesFuture = null;
        }
        if (null != kindMoviesTask) {
            kindMoviesTask.clear();
            kindMoviesTask = null;
        }
    }

    /**
     * Clearing sets running false so the loop ends after its current pass, and the interrupting
     * cancel cuts short a sleep in progress.
     */
    public void stopScanSpeedTask() {
        if (null != speedTask) {
            speedTask.clear();
            speedTask = null;
        }
        if (null != speedFuture) {
            speedFuture.cancel(true);
            speedFuture = null;
        }
    }

    /**
     * Adds or removes one favourite or history entry, or clears the whole list when the movie is
     * null, then reloads the shown page.
     */
    public static final class MovieStateUpdateTask implements Runnable {
        public VodTaskManager manager;
        public VODKind kind;
        public Handler h;
        public boolean isAdd;
        public VODMovie movie;
        public int initPos;
        public boolean isFav;
        public Context context;

        public MovieStateUpdateTask(VodTaskManager manager,Context ctx,VODKind kind,VODMovie movie, int initPos, boolean isAdd, boolean isFav, Handler h) {
            this.manager = manager;
            this.kind = kind;
            this.h = h;
            this.isAdd = isAdd;
            this.movie = movie;
            this.initPos = initPos;
            this.isFav = isFav;
            this.context= ctx;
        }

        public void clear() {
            h = null;
            manager = null;
            movie = null;
            context = null;
        }

        @Override
        public void run() {
            try {
                MovieDatabase movieDB = MovieDatabase.getInstance();
                // A null movie clears the whole favourites or history table instead of a single
                // entry.
                if (null == movie) {
                    if (isFav) {
                        movieDB.clearFavorites();
                    } else {
                        movieDB.clearHistory();
                    }
                } else {
                    if (isFav) {
                        if (isAdd) {
                            movieDB.addFavorite(movie);
                        } else {
                            movieDB.removeFavorite(movie);
                        }
                    } else {
                        if (isAdd) {
                            movieDB.addHistory(movie);
                        } else {
                            movieDB.removeHistory(movie);
                        }
                    }
                }
                // Reloads with checkDisplay true, so the page index is kept and only clamped to
                // the new page count; this also cancels any page load already pending.
                if (null != h) {
                    manager.startMoviePageLoad(context,h, kind, initPos,isFav,false,true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Fetches a page, pulls the HLS manifest URL out of its text, downloads that master playlist,
     * and posts one variant URL to the Handler.
     */
    public static final class M3u8ResolveTask implements Runnable {
        public String url;
        public Handler h;

        public M3u8ResolveTask(String url, Handler h) {
            this.url = url;
            this.h = h;
        }

        public void clear() {
            url = null;
            h = null;
        }

        @Override
        public void run() {
            try {
                String contentStr = null;
                // both fetches share one budget of four attempts
                int count = 0;
                do {
                    contentStr = OKHttpUtils.getIns().getUrlStr(url);
                }
                while ((TextUtils.isEmpty(contentStr)) && (count++ < 3));

                // When every first fetch is empty, nothing is posted.
                if (!TextUtils.isEmpty(contentStr)) {
                    // The slice runs from the first "hlsManifestUrl" to the end of the first
                    // "m3u8" (+4 covers its length), so that "m3u8" must come after the marker.
                    int pos1 = contentStr.indexOf("hlsManifestUrl");
                    int pos2 = contentStr.indexOf("m3u8");
                    String playlistUrl = contentStr.substring(pos1, pos2 + 4);
                    playlistUrl = playlistUrl.substring(playlistUrl.indexOf("https"));
                    playlistUrl = playlistUrl.replaceAll("\\\\", "");
                    MLog.d("ExActer", "playListStr = " + playlistUrl);

                    // Uses what is left of the attempt count from the first fetch, so this fetch
                    // may get fewer than four tries.
                    do {
                        contentStr = OKHttpUtils.getIns().getUrlStr(playlistUrl);
                    }while( (TextUtils.isEmpty(contentStr)) && (count++ < 3));
                    Utils.saveDataToSD(AppMain.ctx(), "youtube.m3u8", contentStr);
                    // Each "#EXT-X-STREAM-INF" line is followed by the URI of that variant; lines
                    // are read in order to pair them.
                    String[] contentArr = contentStr.split("\n");
                    ArrayList<String> resolutions = new ArrayList<String>(contentArr.length);
                    ArrayList<String> variantUrls = new ArrayList<String>(contentArr.length);
                    String playUrl = null;
                    String resolution = null;
                    String resolutionTag = "RESOLUTION=";
                    boolean find = false;
                    for(int i=0; i<contentArr.length; ++i) {
                        String line = contentArr[i];
                        // A blank line ends any pending variant, so a URI must come right after
                        // its tag line.
                        if (TextUtils.isEmpty(line)) {
                            find = false;
                            resolution = null;
                            continue;
                        }

                        int lineLen = line.length();
                        // Takes the text after "RESOLUTION=" up to the next comma, e.g.
                        // "BANDWIDTH=1,RESOLUTION=1280x720,CODECS=x" gives "1280x720".
                        if (line.startsWith("#EXT-X-STREAM-INF")) {
                            pos1 = line.indexOf(resolutionTag);
                            if ((pos1 + resolutionTag.length()) < lineLen) {
                                resolution = line.substring(pos1 + resolutionTag.length());
                                pos2 = resolution.indexOf(",");
                                if (pos2 >= 0) {
                                    resolution = resolution.substring(0, pos2);
                                    resolution = resolution.trim();
                                }
                            }
                            find = true;
                            continue;
                        }

                        // Lines with no pending tag, or whose tag gave no resolution, are skipped.
                        if (!find || TextUtils.isEmpty(resolution)) {
                            continue;
                        }

                        resolutions.add(resolution);
                        variantUrls.add(line.trim());
                        // The first variant whose resolution ends in "720" is chosen at once, and
                        // scanning stops.
                        if (resolution.endsWith("720")) {
                            playUrl = line;
                            break;
                        }
                        find = false;
                        resolution = null;
                    }

                    MLog.d("ExActer", resolutions.toString());
                    MLog.d("ExActer", variantUrls.toString());

                    // With no 720 match the last variant listed is used, and with no variants at
                    // all the master playlist URL itself.
                    if (TextUtils.isEmpty(playUrl)) {
                        int size = variantUrls.size();
                        playUrl = (size > 0) ? variantUrls.get(size - 1) : playlistUrl;
                    }
                    // The chosen URL string is posted with message code 35.
                    Utils.sendMsg(h, playUrl, 35);
                    Thread.sleep(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Fetches the update description from the current data host, parses its download URL, and
     * passes it with this app's package name to the manager's download routine.
     */
    public static final class UpdateCheckTask implements Runnable {
        public VodTaskManager manager;
        public Context context;
        public UpdateCheckTask(VodTaskManager manager, Context ctx) {
            this.manager = manager;
            this.context = ctx;
        }

        public void clear() {
            context = null;
            manager = null;
        }

        @Override
        public void run() {
            try {
                String  jsonStr = null;
                int count = 0;
                // Up to four fetches, stopping at the first non-empty reply; the host comes from
                // HostUtil at each attempt.
                do {
                    jsonStr =
                            OKHttpUtils.getIns().getUrlStr(String.format("%s/static/ug2ydw78/20344/update.json", HostUtil.Ins().getCurDataHost()));
                    ++count;
                }while ((TextUtils.isEmpty(jsonStr)) && (count < 4));

                Log.d("ExActer", "jsonStr=" + jsonStr);

                UpdateInfoParser parser = new UpdateInfoParser();
                // The parser's downloadUrl is used as is; handling of a null or failed parse is
                // left to the parser and to downloadUpdate.
                parser.parse(jsonStr);
                String downUrl = parser.downloadUrl;

                UpdateApp info = new UpdateApp();
                info.setPackageName(AppMain.ctx().getPackageName());
                info.setUrl(downUrl);

                // The download runs through the manager on this worker thread.
                manager.downloadUpdate(context, info);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Fetches a JSON array of notices from the configured URL and posts its last notice text as
     * scrolling text to the Handler.
     */
    public static final class NoticeFetchTask implements Runnable {
        public Handler h;

        public NoticeFetchTask(Handler h) {
            this.h = h;
        }

        @Override
        public void run() {
            // Stays empty when the array has no items, so an empty string is then posted.
            String noticeStr = "";
            OkHttpClient client = new OkHttpClient();
            String noticeurl = AppAdapter.getInstance().getSetting(AppMain.ctx(), com.linklib.R.string.setting_notice_url);
            Log.i("jsonurl", "ExActerjsonurl=" + noticeurl);
            Request.Builder builder = new Request.Builder();
            builder.url(noticeurl);
            Request httpRequest = builder.build();
            Call call;
            String noticejson= "";
            // A blocking OkHttp call on the worker thread; on an IOException the reply text stays
            // empty.
            try {
                call = client.newCall(httpRequest);
                noticejson = call.execute().body().string();
                Log.d("ExActer", "run: ExActer"+noticejson);
            } catch (IOException e) {
                e.printStackTrace();
            }
                Log.d("ExActer", "run: exact try运行错误,继续下移");
                // The reply must be a JSON array of objects each having a "notice" field.
                JsonParser parser = new JsonParser();
                JsonArray notices = parser.parse(noticejson).getAsJsonArray();
                // Each pass overwrites the text, so the last item wins:
                // [{"notice":"a"},{"notice":"b"}] gives "b".
                for(int i=0; i<notices.size(); i++) {
                    JsonObject item = notices.get(i).getAsJsonObject();
                    noticeStr= item.get("notice").getAsString();
                }
            Message message = new Message();
            message.what = 57;
            message.obj = noticeStr;
            Bundle bundle = new Bundle();
            // The text goes in the Bundle under "INFO_KEY" and is posted with SHOW_SCROLL_TEXT.
            bundle.putString("INFO_KEY", noticeStr);
            Utils.sendMsg(h, bundle, MainActivity.MainHandler.SHOW_SCROLL_TEXT);
        }
    }

}
