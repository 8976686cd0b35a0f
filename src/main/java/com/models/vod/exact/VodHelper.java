package com.models.vod.exact;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.NewVod.dom.Data;
import com.NewVod.dom.LocalMovie;
import com.NewVod.dom.MovieData;
import com.NewVod.dom.MovieDetail;
import com.NewVod.dom.Movie_list;
import com.NewVod.dom.Primary_label;
import com.NewVod.dom.Class_all;
import com.NewVod.dom.Root;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.android.ygq.kankantv.R;
import com.linklib.data.NewVodParams;
import com.linklib.data.NewVodRoot;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;

import app.vod.MovieDatabase;
import app.vod.tasks.VodTaskManager;
import config.AppConfig;
import jsonfilter.FieldFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

/**
 * VOD server scans for the kind, movie and detail pages. Each scan runs on VodTaskManager's pool
 * and answers with a message on the handler it was given: 28 kinds, 29 child kinds, 30 a movie
 * page, 33 a first/last page tip, 34 detail stored, 51 play the current episode again. Requests
 * go to the VOD host as the other 1-1-33 calls do.
 */
public final class VodHelper {
    private static final String TAG = "VodHelper";
    public static final String TYPE_TAGS_PATH = "/d9camca7/mac/api/getTypeTags";
    public static final String VIDEO_LIST_PATH = "/d9camca7/mac/api/getVideoList";
    public static final String VIDEO_DETAIL_PATH = "/d9camca7/mac/api/getVideoDetail";
    /** Movies per page of the search grid (4 x 2) and of the kind grids (6 x 2). */
    public static final int SEARCH_PAGE_SIZE = 8;
    public static final int KIND_PAGE_SIZE = 12;

    public static VodHelper instance;

    public Task kindsTask;
    public Task ckindTask;
    public Task homeTask;
    public Task initTask;
    public Task scanTask;
    public Task detailTask;
    public Task playUrlTask;

    public static VodHelper Ins() {
        if (instance == null) {
            synchronized (VodHelper.class) {
                if (instance == null) {
                    instance = new VodHelper();
                }
            }
        }
        return instance;
    }

    public NewVodRoot questNewVodBodyGet(Context context) {
        return VodTaskManager.getInstance().questNewVodBodyGet(context);
    }

    public String getOthMethodVal(String apiMethodName, String jsonStr, String path) {
        return VodTaskManager.getInstance().getOthMethodVal(apiMethodName, jsonStr, path);
    }

    /** The parent kinds, one per server type: message 28 with an ArrayList of VODKind. */
    public void scanMediaKindsForServer(Context ctx, Handler h) {
        stop(kindsTask);
        kindsTask = submit(new KindsTask(ctx, h));
    }

    /** The child kinds of a parent kind: message 29 with "all" and the type's categories. */
    public void scanCkind(Context ctx, Handler h, VODKind parent) {
        stop(ckindTask);
        ckindTask = submit(new ChildKindsTask(ctx, h, parent));
    }

    /** The first few movies of a kind for the home tiles: message 30 with Movie_list items. */
    public void scanHomeKindMovies(Context ctx, VODKind kind, Handler h) {
        stop(homeTask);
        homeTask = submit(new HomeMoviesTask(ctx, h, kind));
    }

    /**
     * Loads the first page of a kind, or for the search kind (kid -1) page pid of the search for
     * keyword, searched as filterMode says (0 pinyin initials, 1 zhuyin, 2 title). For other kinds
     * a keyword "category|area|year" filters the page; without "|" it is ignored.
     */
    public void initCkindMovies(VODKind kind, Context ctx, Handler h, int filterMode, String keyword) {
        stopInitCkindMovies();
        initTask = submit(new PageTask(ctx, h, kind, false, true, filterMode, keyword));
    }

    /** The next (nextPage, as a fling up asks) or previous page of the kind loaded last. */
    public Future<?> scanMovies(VODKind kind, Context ctx, boolean nextPage, boolean checkDisplay, Handler h,
                                int filterMode, String keyword) {
        stopScanMovies();
        scanTask = submit(new PageTask(ctx, h, kind, !nextPage, checkDisplay, filterMode, keyword));
        return scanTask.future;
    }

    /** Fetches and stores the movie's detail, then sends 34. */
    public void scanMovieDetails(Context ctx, Movie_list movie, Handler h) {
        stopScanMovieDetails();
        detailTask = submit(new DetailTask(ctx, h, movie));
    }

    /**
     * Points the movie's play record at its current episode (movie.getPlayPos()); when that
     * changes the record, sends 51 so the episode is loaded again. It waits for a detail load in
     * flight, so that load cannot write the old episode back afterwards.
     */
    public void scanVodMoviePlayUrl(Context ctx, VODMovie movie, VODMovieDetail detail, Handler h) {
        stopScanVodMoviePlayUrl();
        playUrlTask = submit(new PlayUrlTask(ctx, h, movie, detail, VodTaskManager.getInstance().detailFuture));
    }

    /** Stops the kind and home scans. */
    public void stopScanMoviesForServer() {
        stop(kindsTask);
        stop(ckindTask);
        stop(homeTask);
        kindsTask = ckindTask = homeTask = null;
    }

    public void stopInitCkindMovies() {
        stop(initTask);
        initTask = null;
    }

    public void stopScanMovies() {
        stop(scanTask);
        scanTask = null;
    }

    public void stopScanMovieDetails() {
        stop(detailTask);
        detailTask = null;
    }

    /** Subtitle lists arrive with the details, so this stops the detail scan. */
    public void stopGetSubTask() {
        stopScanMovieDetails();
    }

    public void stopScanVodMoviePlayUrl() {
        stop(playUrlTask);
        playUrlTask = null;
    }

    public void stopScanSpeedTask() {
        VodTaskManager.getInstance().stopScanSpeedTask();
    }

    /** Cancels the given scan, or the current page scan when it is null. */
    public void stopTask(Future<?> future) {
        if (future == null) {
            stopScanMovies();
        } else {
            future.cancel(true);
            if (scanTask != null && scanTask.future == future) {
                stopScanMovies();
            }
        }
    }

    public void release() {
        stopScanMoviesForServer();
        stopInitCkindMovies();
        stopScanMovies();
        stopScanMovieDetails();
        stopScanVodMoviePlayUrl();
    }

    private static Task submit(Task task) {
        task.future = VodTaskManager.getInstance().submitTask(task);
        return task;
    }

    private static void stop(Task task) {
        if (task != null) {
            task.clear();
            if (task.future != null) {
                task.future.cancel(true);
            }
        }
    }

    /** Filter with the request fields that 1-1-33 calls leave out unless they use them. */
    static FieldFilter baseFilter() {
        return new FieldFilter("recommend", "search_name_director_actor", "requestType", "vod_language",
                "sortord", "searchType", "searchValue", "vod_name", "vod_id");
    }

    /** Posts the request body to the VOD host path, up to four tries while the reply is empty. */
    static String post(NewVodRoot root, FieldFilter filter, String path) {
        String json = JSON.toJSONString(root, filter, SerializerFeature.WriteMapNullValue);
        String result = null;
        for (int i = 0; i < 4 && TextUtils.isEmpty(result); ++i) {
            result = Ins().getOthMethodVal("1-1-33", json, path);
        }
        Log.d(TAG, path + " -> " + result);
        return result;
    }

    /**
     * getTypeTags for one type id, or for all types when typeId is null. The labels are stored in
     * data.db (the filter rows read them there).
     */
    public static List<Primary_label> loadLabels(Context ctx, Integer typeId) {
        NewVodRoot root = Ins().questNewVodBodyGet(ctx);
        FieldFilter filter = baseFilter();
        filter.exclude("type_class");
        filter.exclude("area");
        filter.exclude("year");
        filter.exclude("earlier_year");
        if (typeId == null) {
            filter.exclude("type_id");
        } else {
            root.getParams().setType_id(typeId);
        }
        String result = post(root, filter, TYPE_TAGS_PATH);
        Root<Data> reply = JSON.parseObject(result, new TypeReference<Root<Data>>() {});
        List<Primary_label> labels = reply.getData().getPrimary_label();
        if (labels != null && !labels.isEmpty()) {
            MovieDatabase.getInstance().dataDb.daoSession.getPrimary_labelDao().insertOrReplaceInTx(labels);
        }
        return labels == null ? Collections.<Primary_label>emptyList() : labels;
    }

    /** A scan: cleared (handler dropped) when it is stopped, so a late result is not delivered. */
    public abstract static class Task implements Runnable {
        public volatile Handler h;
        public volatile Context context;
        public Future<?> future;

        Task(Context ctx, Handler h) {
            this.context = ctx;
            this.h = h;
        }

        public void clear() {
            h = null;
        }

        final void send(Bundle data, int what) {
            Handler target = h;
            if (target == null) {
                return;
            }
            if (data == null) {
                Utils.sendMsg(target, what);
            } else {
                Utils.sendMsg(target, data, what);
            }
        }

        @Override
        public final void run() {
            try {
                if (h != null) {
                    exec();
                }
            } catch (Exception e) {
                Log.e(TAG, getClass().getSimpleName() + " err: " + e);
            }
        }

        abstract void exec() throws Exception;
    }

    static final class KindsTask extends Task {
        KindsTask(Context ctx, Handler h) {
            super(ctx, h);
        }

        @Override
        void exec() {
            List<Primary_label> labels = loadLabels(context, null);
            ArrayList<VODKind> kinds = new ArrayList<>();
            for (Primary_label label : labels) {
                VODKind kind = new VODKind();
                kind.setKid(label.getType_id().intValue());
                kind.setName(label.getType_name());
                kind.setSort(kinds.size());
                kinds.add(kind);
            }
            Bundle data = new Bundle();
            data.putParcelableArrayList(context.getString(R.string.load_datas), kinds);
            send(data, 28);
        }
    }

    static final class ChildKindsTask extends Task {
        final VODKind parent;

        ChildKindsTask(Context ctx, Handler h, VODKind parent) {
            super(ctx, h);
            this.parent = parent;
        }

        @Override
        void exec() {
            MovieDatabase db = MovieDatabase.getInstance();
            Primary_label label = db.findPrimaryLabel(parent.getKid());
            if (label == null) {
                loadLabels(context, parent.getKid());
                label = db.findPrimaryLabel(parent.getKid());
            }
            ArrayList<VODKind> kinds = new ArrayList<>();
            kinds.add(childKind(context.getString(R.string.all), 0));
            if (label != null) {
                for (Class_all item : label.type_extend.getClass_all()) {
                    kinds.add(childKind(item.getZh(), kinds.size()));
                }
            }
            Bundle data = new Bundle();
            data.putParcelableArrayList(context.getString(R.string.load_datas), kinds);
            send(data, 29);
        }

        /** A child kind keeps the parent's type id as kid and pid; its name is the category. */
        VODKind childKind(String name, int sort) {
            VODKind kind = new VODKind();
            kind.setKid(parent.getKid());
            kind.setPid(parent.getKid());
            kind.setName(name);
            kind.setSort(sort);
            return kind;
        }
    }

    static final class HomeMoviesTask extends Task {
        final VODKind kind;

        HomeMoviesTask(Context ctx, Handler h, VODKind kind) {
            super(ctx, h);
            this.kind = kind;
        }

        /**
         * Page 1 of the kind, 5 movies. The special kinds are asked for by language (yy) or class
         * (netflix, dsn, bdx) instead of by type id, as the kind pages do.
         */
        @Override
        void exec() {
            NewVodRoot root = Ins().questNewVodBodyGet(context);
            NewVodParams params = root.getParams();
            params.setPage(1);
            params.setNumber(5);
            params.setSortType(2);
            params.setType_id(kind.getKid());
            FieldFilter filter = baseFilter();
            filter.exclude("area");
            filter.exclude("year");
            filter.exclude("earlier_year");
            String kid = String.valueOf(kind.getKid());
            if (kid.equals(context.getString(R.string.home_kind_tag_yy))) {
                filter.exclude("type_id");
                filter.exclude("type_class");
                filter.include("vod_language");
                params.setVod_language(context.getString(R.string.home_kind_tag_yy_vod_lang));
            } else if (kid.equals(context.getString(R.string.home_kind_tag_netflix))) {
                filter.exclude("type_id");
                params.setType_class(context.getString(R.string.home_kind_tag_netflix_vod_class));
            } else if (kid.equals(context.getString(R.string.home_kind_tag_dsn))) {
                filter.exclude("type_id");
                params.setType_class(context.getString(R.string.home_kind_tag_dsn_vod_class));
            } else if (kid.equals(context.getString(R.string.home_kind_tag_bdx))) {
                filter.exclude("type_id");
                params.setType_class(context.getString(R.string.home_kind_tag_bdx_vod_class));
            } else {
                filter.exclude("type_class");
            }
            String result = post(root, filter, VIDEO_LIST_PATH);
            Root<MovieData> reply = JSON.parseObject(result, new TypeReference<Root<MovieData>>() {});
            List<Movie_list> movies = reply.getData().getData_list();
            Bundle data = new Bundle();
            data.putParcelableArrayList(context.getString(R.string.load_datas),
                    movies == null ? new ArrayList<Movie_list>() : new ArrayList<>(movies));
            send(data, 30);
        }
    }

    /**
     * One movie page. A kind page is loaded with VodTaskManager.KindMoviesLoadTask (type id,
     * category, area and year rules live there); its result is completed here with the kind and
     * page texts and the kind's paging state. The search kind is loaded here.
     */
    static final class PageTask extends Task {
        final VODKind kind;
        final boolean prevPage;
        final boolean checkDisplay;
        final int filterMode;
        final String keyword;

        PageTask(Context ctx, Handler h, VODKind kind, boolean prevPage, boolean checkDisplay, int filterMode,
                 String keyword) {
            super(ctx, h);
            this.kind = kind;
            this.prevPage = prevPage;
            this.checkDisplay = checkDisplay;
            this.filterMode = filterMode;
            this.keyword = keyword;
        }

        @Override
        void exec() {
            if (kind.getKid() == -1) {
                search();
                return;
            }
            // checkDisplay: the first page; otherwise one page back or on, with a tip at either end.
            int pageIndex = 0;
            if (!checkDisplay) {
                pageIndex = kind.getUiPageIndex() + (prevPage ? -1 : 1);
                if (pageIndex < 0) {
                    sendTip(R.string.first_page_tips, Gravity.TOP | Gravity.RIGHT,
                            R.dimen.main_movie_first_page_tips_xoffset, R.dimen.main_movie_first_page_tips_yoffset);
                    return;
                }
                if (pageIndex >= kind.getUiPageTotalNum()) {
                    sendTip(R.string.last_page_tips, Gravity.BOTTOM | Gravity.RIGHT,
                            R.dimen.main_movie_last_page_tips_xoffset, R.dimen.main_movie_last_page_tips_yoffset);
                    return;
                }
            }
            String kindName = kind.getName();
            String[] filters = null;
            if (keyword != null && keyword.contains("|")) {
                String[] parts = keyword.split("[|]", -1);
                kindName = parts[0];
                filters = new String[]{parts[1], parts.length > 2 ? parts[2] : context.getString(R.string.all)};
            }
            ResultKeeper keeper = new ResultKeeper();
            VodTaskManager manager = VodTaskManager.getInstance();
            new VodTaskManager.KindMoviesLoadTask(manager, context, keeper, kindName, kind.getKid(),
                    pageIndex + 1, filters).run();
            Bundle data = keeper.data;
            if (data == null || h == null) {
                return;
            }
            int total = data.getInt("TotalNum");
            int totalPage = (total + KIND_PAGE_SIZE - 1) / KIND_PAGE_SIZE;
            kind.setUiPageIndex(pageIndex);
            kind.setTotalMovieNum(total);
            kind.setUiPageTotalNum(totalPage);
            data.putString(context.getString(R.string.kind_info_key),
                    context.getString(R.string.fav_history_kind_fmt, kind.getName(), total));
            data.putInt(context.getString(R.string.load_datas_init_pos), 0);
            data.putString(context.getString(R.string.page_info_key),
                    context.getString(R.string.main_page_fmt, totalPage == 0 ? 0 : pageIndex + 1, totalPage));
            send(data, 30);
        }

        /**
         * Page pid (from 1) of the search; "TotalNum" is the number of pages. An empty keyword or
         * the hot-search name lists the newest movies.
         */
        void search() {
            int page = Math.max(kind.getPid(), 1);
            NewVodRoot root = Ins().questNewVodBodyGet(context);
            NewVodParams params = root.getParams();
            params.setPage(page);
            params.setNumber(SEARCH_PAGE_SIZE);
            params.setSortType(2);
            FieldFilter filter = baseFilter();
            filter.exclude("type_id");
            filter.exclude("type_class");
            filter.exclude("area");
            filter.exclude("year");
            filter.exclude("earlier_year");
            if (!TextUtils.isEmpty(keyword) && !keyword.equals(context.getString(R.string.hot_search))) {
                params.setSearchType(filterMode);
                params.setSearchValue(keyword);
                filter.include("searchType");
                filter.include("searchValue");
            }
            String result = post(root, filter, VIDEO_LIST_PATH);
            Root<MovieData> reply = JSON.parseObject(result, new TypeReference<Root<MovieData>>() {});
            int total = reply.getData().getTotal_quantity();
            int totalPage = (total + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE;
            Bundle data = new Bundle();
            data.putParcelableArrayList(context.getString(R.string.load_datas),
                    (ArrayList<? extends Parcelable>) AppConfig.toList(reply.getData().getData_list()));
            data.putInt("TotalNum", totalPage);
            data.putString(context.getString(R.string.page_info_key),
                    context.getString(R.string.main_page_fmt, totalPage == 0 ? 0 : page, totalPage));
            send(data, 30);
        }

        void sendTip(int textId, int gravity, int xId, int yId) {
            Bundle data = new Bundle();
            data.putString(context.getString(R.string.info_key), context.getString(textId));
            data.putIntArray(context.getString(R.string.toast_params_key), new int[]{gravity,
                    (int) context.getResources().getDimension(xId),
                    (int) context.getResources().getDimension(yId),
                    (int) context.getResources().getDimension(R.dimen.main_movie_page_tips_textsize)});
            Handler target = h;
            if (target != null) {
                Utils.sendMsg(target, data, 33, 200L);
            }
        }
    }

    /** Keeps the Bundle a task posts instead of delivering it. */
    static final class ResultKeeper extends Handler {
        volatile Bundle data;

        ResultKeeper() {
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            data = msg.peekData();
            return true;
        }
    }

    static final class DetailTask extends Task {
        final Movie_list movie;

        DetailTask(Context ctx, Handler h, Movie_list movie) {
            super(ctx, h);
            this.movie = movie;
        }

        /** getVideoDetail for the movie's vod_id; the reply's data is one MovieDetail. */
        @Override
        void exec() {
            NewVodRoot root = Ins().questNewVodBodyGet(context);
            root.getParams().setVod_id(movie.getVod_id());
            FieldFilter filter = baseFilter();
            filter.include("vod_id");
            filter.exclude("type_id");
            filter.exclude("type_class");
            filter.exclude("area");
            filter.exclude("year");
            filter.exclude("earlier_year");
            String result = post(root, filter, VIDEO_DETAIL_PATH);
            Root<MovieDetail> reply = JSON.parseObject(result, new TypeReference<Root<MovieDetail>>() {});
            MovieDetail detail = reply.getData();
            if (detail == null) {
                return;
            }
            if (detail.getVod_id() == null) {
                detail.setVod_id(movie.getVod_id());
            }
            MovieDatabase.getInstance().dataDb.daoSession.getMovieDetailDao().insertOrReplace(detail);
            send(null, 34);
        }
    }

    static final class PlayUrlTask extends Task {
        final VODMovie movie;
        final VODMovieDetail detail;
        final Future<?> pendingLoad;

        PlayUrlTask(Context ctx, Handler h, VODMovie movie, VODMovieDetail detail, Future<?> pendingLoad) {
            super(ctx, h);
            this.movie = movie;
            this.detail = detail;
            this.pendingLoad = pendingLoad;
        }

        @Override
        void exec() throws Exception {
            if (pendingLoad != null) {
                try {
                    pendingLoad.get();
                } catch (Exception e) {
                    // a cancelled or failed load leaves nothing to wait for
                }
            }
            long vodId = detail != null ? detail.getId() : movie.getPid();
            MovieDatabase db = MovieDatabase.getInstance();
            MovieDetail movieDetail = db.findMovieDetail(vodId);
            if (movieDetail == null || movieDetail.getPlay_url().isEmpty()) {
                return;
            }
            int index = Math.min(Math.max(movie.getPlayPos(), 0), movieDetail.getPlay_url().size() - 1);
            String url = movieDetail.getPlay_url().get(index).getPlay_url();
            LocalMovie record = db.findLocalMovieByVodId(vodId);
            if (record != null && record.getUrlIndex() == index && TextUtils.equals(url, record.getPlayUrl())) {
                return;
            }
            if (record == null) {
                record = new LocalMovie();
                record.setVod_id(vodId);
                record.setIsHis(true);
            }
            record.setPlayUrl(url);
            record.setUrlIndex(index);
            record.setPlayProgress(0);
            db.recordLocalPlay(record);
            send(null, 51);
        }
    }
}
