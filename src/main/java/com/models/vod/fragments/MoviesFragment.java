/*
 * Builds a TV-style movie browsing page with a left row of parent kinds, three horizontal filter
 * rows (category, area, year) and a six-column movie grid, all driven mainly by D-pad keys. Focus
 * moves between these regions by switching each root layout between FOCUS_BLOCK_DESCENDANTS and
 * FOCUS_AFTER_DESCENDANTS, and onResume reads those flags to put focus back where it was. Movie
 * pages load asynchronously and arrive in MoviesHandler, which stores totalCount and pageCount and
 * fills the grid. Key, mouse-wheel and fling listeners change currentPage and start the next load.
 * onCreate must run before onCreateView, because the view setup attaches the handler and listeners
 * that onCreate builds.
 */
package com.models.vod.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.detail.ClassSelectRunnable;
import app.detail.DetailFragment;
import app.detail.FragmentSwitchClickListener;
import app.detail.KindSelectRunnable;
import app.detail.LayoutRunnable;
import app.detail.ListLoadConsumer;
import app.detail.SelectionTask;
import app.detail.SubMenuSelectRunnable;

import app.vod.tasks.ErrorLogConsumer;
import app.vod.tasks.HomeConfigScanner;
import app.vod.tasks.VodTaskManager;

import app.vod.ui.MovieItemDecoration;

import app.velneno.KindAdapter;
import app.velneno.ParentKindAdapter;
import app.velneno.KindMovieAdapter;

import base.BaseFragment;

import callables.ValueCallable;

import com.android.ygq.kankantv.R;
import com.datas.live.DelayedFocusRunnable;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.exact.VodHelper;
import com.models.vod.newvod.MainActivity;

import common.DataSource;
import common.TextBuilder;

import config.ListConfig;

import gesture.FlingGestureListener;

import listener.RecyclerItemListener;

import logging.ExceptionLogger;

import mapping.ZipErrorLogger;

import runnables.ItemRunnable;

import core.ActivityStack;
import focus.FocusHighlighter;

import validation.Checks;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Holds every view, adapter, listener and paging counter in public fields so the static nested
 * listener classes can reach them through their own fragment reference.
 */
public final class MoviesFragment extends BaseFragment {
    
    /**
     * Shared log tag; every nested listener class logs under it as well.
     */
    private static final String TAG = "MoviesPage";
    
    //content
    public FrameLayout leftRootLayout;
    /**
     * Horizontal list of parent kinds, the first-level choice that decides which filter kinds are
     * loaded.
     */
    public RecyclerView parentKindRecycler;
    /**
     * Container of the category row; when its descendant focusability is FOCUS_AFTER_DESCENDANTS,
     * onResume treats the category row as the active region.
     */
    public FrameLayout rightRootLayout;
    public RecyclerView categoryRecycler;
    /**
     * Container of the area filter row, entered from the category row with DOWN and from the year
     * row with UP.
     */
    public FrameLayout areaRootLayout;
    public RecyclerView areaRecycler;
    /**
     * Container of the year filter row, the last row above the grid; DOWN from here hands focus to
     * the grid.
     */
    public FrameLayout yearRootLayout;
    public RecyclerView yearRecycler;
    /**
     * Container of the movie grid; FOCUS_AFTER_DESCENDANTS on it marks the grid as the focused
     * region, and the key listeners set FOCUS_BLOCK_DESCENDANTS whenever focus leaves it.
     */
    public FrameLayout contentRootLayout;
    /**
     * Grid that also reports mouse-wheel scrolls through MouseScrollListener, so the wheel can
     * change pages.
     */
    public MRecyclerView contentRecycler;
    /**
     * Shows the page text that MoviesHandler takes from each loaded page's bundle.
     */
    public TextView pageInfoText;
    /**
     * Search entry; LEFT from the first column or first item of any row sends focus here, and
     * RIGHT from here returns focus to the category row.
     */
    public TextView searchText;
    //list
    public ParentKindAdapter parentKindAdapter;
    /**
     * Category filter row adapter; its count decides whether RIGHT from the parent row is allowed
     * and whether categories still need loading.
     */
    public KindAdapter categoryAdapter;
    /**
     * Area filter row adapter, driven by AreaListener.
     */
    public KindAdapter areaAdapter;
    /**
     * Year filter row adapter, driven by YearListener.
     */
    public KindAdapter yearAdapter;
    /**
     * Movie grid adapter; its spanCount and count are what the grid key handling uses to find rows
     * and columns.
     */
    public KindMovieAdapter movieAdapter;
    //logic
    public FlingListener flingListener;
    /**
     * Key handler attached to searchText in onCreateView.
     */
    public SearchKeyListener searchKeyListener;
    /**
     * Wheel handler attached to contentRecycler in onCreateView.
     */
    public MouseScrollListener scrollListener;
    
    /**
     * Subscription of the first-level kind load started in onCreateView; it is disposed before a
     * new load replaces it and again in onExecDestroy.
     */
    public Disposable kindLoadDisposable;
    /**
     * Holds the subscription that refreshKinds starts; each refresh disposes the previous one
     * first, so only the newest filter-kind load reaches FilterKindsCallback.
     */
    public Disposable movieLoadDisposable;
    /**
     * Name passed in at construction; used to resolve kindId and as the key for the AppAdapter
     * lookup in onCreateView.
     */
    public final String kindTag;
    /**
     * Numeric kind resolved in the constructor, or 0 when no TextBuilder name matches kindTag;
     * sent with every page load.
     */
    public int kindId = 0;
    /**
     * Heading text placed in the page title view.
     */
    public final String title;
    /**
     * Kind whose movies are paged; switchPage and the grid DOWN key start no load while it is
     * null.
     */
    public VODKind currentKind;
    /**
     * Two filter strings passed with every page load; onCreate starts both at the "all" label.
     */
    public String[] filterValues;
    /**
     * One-based page index; paging up stops at 1 and paging down stops when it equals pageCount.
     */
    public int currentPage = 1;
    /**
     * Total movie count from the last loaded page, with negative values clamped to 0.
     */
    public int totalCount = 0;
    /**
     * Number of pages derived from the total in MoviesHandler; equality with currentPage means the
     * last page is shown.
     */
    public int pageCount = 0;
    /**
     * The "all" label read in onCreateView and passed to every page load.
     */
    public String allLabel;
    /**
     * Main-thread receiver for load results; created in onCreate and cleared in onExecDestroy.
     */
    public MoviesHandler uiHandler;
    /**
     * Last paging key that switchPage used to start a load; a different key stops running tasks
     * first, and MoviesHandler resets it to 0 after each page arrives.
     */
    public int lastKeyCode;
    /**
     * Listener for the parent kind row, built in onCreate and attached in onCreateView.
     */
    public ParentKindListener parentKindListener;
    /**
     * Listener for the movie grid; it keeps its own lastKeyCode apart from the fragment's.
     */
    public MovieItemListener movieListener;
    /**
     * Set by a click on a new parent kind so the following onItemSelected refreshes even when the
     * position already matches selectedPosition.
     */
    public boolean parentKindClicked;
    /**
     * Listener for the category row.
     */
    public CategoryListener categoryListener;
    /**
     * Listener for the year row.
     */
    public YearListener yearListener;
    /**
     * Listener for the area row.
     */
    public AreaListener areaListener;

    /**
     * Resolves kindId by scanning TextBuilder ids for the first one whose name equals kindTag and
     * taking its number; if none matches, or the scan throws, kindId stays 0.
     */
    public MoviesFragment(String kindTag, String title) {
        int kindNumber = 0;
        Log.d(TAG, "MoviesPage: tag" + kindTag);
        try {
            // Stops at the first match, so when two ids share a name the earlier id in the
            // returned order wins.
            for(int i : TextBuilder.ids()) {
                if(TextBuilder.nameOf(i).equals(kindTag)) {
                    kindNumber = TextBuilder.numberOf(i);
                    break;
                }
            }
        } catch (Exception e) {
            // A failure anywhere in the scan is logged and swallowed, leaving kindNumber at
            // whatever it held, normally 0.
            ExceptionLogger.log(e, new StringBuilder("GetNumberByName: "), "n0");
        }
        kindId = kindNumber;
        this.kindTag = kindTag;
        this.title = title;
    }

    /**
     * Layout resource that provides every view id looked up in onCreateView.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.movies_page_layout;
    }

    /**
     * Creates the handler and all listeners ahead of view creation, because onCreateView hands
     * uiHandler to HomeConfigScanner and attaches these listeners to the views and adapters.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        uiHandler = new MoviesHandler(this);
        parentKindListener = new ParentKindListener(this);
        movieListener = new MovieItemListener(this);
        categoryListener = new CategoryListener(this);
        yearListener = new YearListener(this);
        areaListener = new AreaListener(this);
        // Both filter slots start at the "all" string, so the first page loads without any filter
        // narrowing.
        filterValues = new String[2];
        filterValues[0] = getContext().getString(R.string.all);
        filterValues[1] = getContext().getString(R.string.all);
        new ArrayList<>();
        searchKeyListener = new SearchKeyListener(this);
        scrollListener = new MouseScrollListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    /**
     * Restores focus to the region that was active before the pause, checked in the order grid,
     * category row, parent kind row, search text; the first region whose container allows
     * descendant focus wins.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        int descendantFocusability = contentRootLayout.getDescendantFocusability();
        if(descendantFocusability == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            // A null adapter counts as zero items, so an empty or missing grid gets no posted
            // selection.
            if((movieAdapter == null?0:movieAdapter.count) > 0) contentRecycler.post(new SelectionTask(this,0));
        } else if(rightRootLayout.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if((categoryAdapter == null?0:categoryAdapter.count) > 0) categoryRecycler.post(new LayoutRunnable(this,1));
        } else if(leftRootLayout.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if((parentKindAdapter == null?0:parentKindAdapter.count) > 0) categoryRecycler.post(new SelectionTask(this,1));
        } else if(searchText.isFocusable()) {
            searchText.post(new LayoutRunnable(this,2));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    /**
     * Releases everything in an order that keeps late callbacks harmless: both subscriptions are
     * disposed first, then adapters are detached, and each listener loses its fragment reference
     * so its callbacks return early.
     */
    @Override
    public final void onExecDestroy() {
        super.onExecDestroy();
        Log.d(TAG, "execExDestroy");
        currentKind = null;
        ActivityStack.getInstance().remove(this);
        // Disposing here stops any refreshKinds result from reaching adapters that are cleared
        // just below.
        if (movieLoadDisposable != null) {
            movieLoadDisposable.dispose();
            movieLoadDisposable = null;
        }
        if (kindLoadDisposable != null) {
            kindLoadDisposable.dispose();
            kindLoadDisposable = null;
        }
        // The parent kind adapter is cleared field by field and detached, while the three filter
        // adapters use release instead.
        if (this.parentKindAdapter != null) {
            this.parentKindAdapter.itemListener = null;
            parentKindAdapter.kinds = null;
            parentKindAdapter.detach();
            this.parentKindAdapter = null;
        }
        if (this.categoryAdapter != null) {
            categoryAdapter.release();
            this.categoryAdapter = null;
        }
        if (this.areaAdapter != null) {
            areaAdapter.release();
            this.areaAdapter = null;
        }
        if (this.yearAdapter != null) {
            yearAdapter.release();
            this.yearAdapter = null;
        }
        if (this.searchKeyListener != null) {
            searchKeyListener.fragment = null;
            this.searchKeyListener = null;
        }
        // Pending messages are removed before the fragment reference is cleared, so no queued load
        // result is delivered afterwards; any message that still arrives finds a null fragment and
        // is ignored.
        if (this.uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler.fragment = null;
            this.uiHandler = null;
        }
        // release clears the fling listener's fragment reference as well, which makes later swipe
        // callbacks no-ops.
        if (this.flingListener != null) {
            flingListener.release();
            this.flingListener = null;
        }
        if (this.scrollListener != null) {
            scrollListener.fragment = null;
            scrollListener = null;
        }
    }

    /**
     * Stops running VodHelper tasks and drops queued handler messages on stop, while keeping the
     * handler and listeners alive so the page can resume.
     */
    @Override
    public final void onExecStop() {
        super.onExecStop();
        Log.d(TAG, "execExStop");
        VodHelper.Ins().stopTask(null);
        VodHelper.Ins().stopTask(null);
        VodHelper.Ins().stopTask(null);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the background config pipeline, binds views and adapters, then makes sure first-level
     * categories get loaded. Each view and adapter is looked up or created only while its field is
     * still null, so a later call keeps the instances made by the first one.
     */
    @Override
    public final void onCreateView(ViewGroup container) {
        Log.d(TAG, "onCreateView" + container);
        final FragmentActivity activity = getActivity();
        Log.d(TAG, "onCreateViewEx: " + kindTag);
        allLabel = getContext().getString(R.string.all);
        Log.d("ExActer", "scanHomeConfig subscribe1 " + Thread.currentThread() + "...");
        // The three streams listed in sources below feed one pipeline that ends in
        // SpeechInitTask with this fragment and the activity.
        Observable homeConfigObservable = Observable.create(new ListConfig()).map(new ValueCallable());
        // One io scheduler is shared by all three source streams, the zip and the kind load
        // further down.
        Scheduler scheduler = Schedulers.io();
        Observable homeConfigStream = homeConfigObservable.subscribeOn(scheduler).doOnError(new Checks());
        Log.d("ExActer", "scanKindFromSer2: \u83b7\u53d6");
        // The scanner gets kindId, the activity and uiHandler, so what it produces can come back
        // to this page through the handler.
        HomeConfigScanner kindScanner = new HomeConfigScanner(kindId, activity, uiHandler);
        Observable kindStream = Observable.create(kindScanner).map(new ValueCallable()).subscribeOn(scheduler).doOnError(new ErrorLogConsumer());
        Observable checkStream = Observable.create(new Checks()).map(new ValueCallable()).subscribeOn(scheduler).doOnError(new ZipErrorLogger());
        // Functions.toFunction adapts DataSource into the zipper that combines one item from each
        // of the three streams into a single result.
        Function<Object[], Object> zipFunction = Functions.toFunction(new DataSource());
        int bufferSize = Observable.bufferSize();
        ObservableSource[] sources = {homeConfigStream, kindStream, checkStream};
        // verifyPositive throws if the buffer size is not positive; Observable.bufferSize() is
        // RxJava's default prefetch size.
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        // With delayError false, an error from any source ends the zip at once instead of waiting
        // for the others; results are then moved to the main thread.
        Observable zipped = Observable.zipArray(zipFunction, false, bufferSize, sources).subscribeOn(scheduler).doOnError(new ZipErrorLogger()).observeOn(AndroidSchedulers.mainThread());
        Observable zippedWithConfig = zipped.doOnNext(new ListConfig());
        // Because the completion hook sits after observeOn, SpeechInitTask runs on the main thread
        // once all zipped items have been delivered.
        zippedWithConfig.doOnComplete(new SpeechInitTask(this, activity)).subscribe();
        // Starting at 0 means the first paging key in either direction never matches, so
        // switchPage always stops running tasks before that first load.
        lastKeyCode = 0;
        //电影标题
        ((TextView) mView.findViewById(R.id.movies_page_title_v)).setText(title);
        //class category root
        if (this.leftRootLayout == null) {
            // The three filter roots and the content root are looked up only once; later calls
            // keep the stored references.
            this.leftRootLayout = (FrameLayout) mView.findViewById(R.id.movies_page_l_root_v);
        }
        if (this.rightRootLayout == null) {
            this.rightRootLayout = (FrameLayout) mView.findViewById(R.id.movies_page_r_root_v);
        }
        if (this.areaRootLayout == null) {
            this.areaRootLayout = (FrameLayout) mView.findViewById(R.id.movies_page_r_root_v1);
        }
        if (this.yearRootLayout == null) {
            this.yearRootLayout = (FrameLayout) mView.findViewById(R.id.movies_page_r_root_v2);
        }
        //content root
        if (this.contentRootLayout == null) {
            this.contentRootLayout = (FrameLayout) mView.findViewById(R.id.movies_page_content_root_v);
        }
        //内容布局
        if (pageInfoText == null) {
            pageInfoText = (TextView) mView.findViewById(R.id.movies_page_content_page_v);
        }
        // The key and click listeners are attached only when the view is first found, so they are
        // never added twice.
        if (searchText == null) {
            searchText = (TextView) mView.findViewById(R.id.movies_page_search_v);
            searchText.setOnKeyListener(searchKeyListener);
            searchText.setOnClickListener(new FragmentSwitchClickListener(this));
        }
        //类别rv
        if (this.parentKindRecycler == null) {
            this.parentKindRecycler = (RecyclerView) mView.findViewById(R.id.movies_page_l_rv);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so parent kinds scroll sideways;
            // the three filter rows below use the same setting.
            parentKindRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        }
        //分类rv
        if (this.categoryRecycler == null) {
            this.categoryRecycler = (RecyclerView) mView.findViewById(R.id.movies_page_r_rv);
            categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        }
        //分类rv
        if (this.areaRecycler == null) {
            this.areaRecycler = (RecyclerView) mView.findViewById(R.id.movies_page_r_are);
            areaRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        }
        //分类rv
        if (this.yearRecycler == null) {
            this.yearRecycler = (RecyclerView) mView.findViewById(R.id.movies_page_r_year);
            yearRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        }
        //内容rv
        if (this.contentRecycler == null) {
            this.contentRecycler = (MRecyclerView) mView.findViewById(R.id.movies_page_content_rv);
            // Grid layout with six columns per row; the grid key handling takes its column count
            // from movieAdapter.spanCount.
            contentRecycler.setLayoutManager(new GridLayoutManager(activity,6));
            contentRecycler.addItemDecoration(new MovieItemDecoration(getContext()));
            // The fling listener is created here because it needs the grid, and it is kept in a
            // field so onExecDestroy can release it.
            flingListener = new FlingListener(this,contentRecycler);
            contentRecycler.addOnItemTouchListener(flingListener);
            // Wheel scrolls go to MouseScrollListener, which turns them into page changes through
            // switchPage.
            contentRecycler.addOnMouseScrollListener(scrollListener);
            contentRecycler.setNestedScrollingEnabled(false);
        }
        //类别列表
        if (this.parentKindAdapter == null) {
            // The adapter is built with its recycler and stored in the field in the same
            // expression that sets it on that recycler.
            parentKindRecycler.setAdapter(this.parentKindAdapter = new ParentKindAdapter(parentKindRecycler));
            parentKindAdapter.addRvItemListener(parentKindListener);
        }
        //分类列表
        if (this.categoryAdapter == null) {
            categoryRecycler.setAdapter(this.categoryAdapter = new KindAdapter(categoryRecycler));
            categoryAdapter.addRvItemListener(categoryListener);
        }
        //分类列表
        if (this.areaAdapter == null) {
            areaRecycler.setAdapter(this.areaAdapter = new KindAdapter(areaRecycler));
            areaAdapter.addRvItemListener(areaListener);
        }
        //分类列表
        if (this.yearAdapter == null) {
            yearRecycler.setAdapter(this.yearAdapter = new KindAdapter(yearRecycler));
            yearAdapter.addRvItemListener(yearListener);
        }
        //影片列表
        if (this.movieAdapter == null) {
            contentRecycler.setAdapter(this.movieAdapter = new KindMovieAdapter(contentRecycler));
            movieAdapter.addRvItemListener(movieListener);
            // The grid starts selectable; the key handlers and MoviesHandler turn selection off
            // when focus leaves the grid.
            movieAdapter.setSelectable(true);
        }
        //确保有一级分类
        if (categoryAdapter.count <= 0) {
            // AppAdapter keyed by kindTag decides the path: 0 loads the parent kind list, any
            // other value hides the parent kind column.
            int pid = AppAdapter.getInstance().getInt(kindTag);
            Log.d(TAG, "onCreateViewEx: kindTag " + kindTag + " pid " +pid);
            if(pid == 0) {
                // Any earlier kind load is disposed first so only one result can reach
                // ListLoadConsumer.
                if (kindLoadDisposable != null) {
                    kindLoadDisposable.dispose();
                    kindLoadDisposable = null;
                }
                // ValueCallable(pid) runs on the io scheduler, and ListLoadConsumer receives its
                // result on the main thread.
                Observable kindObservable = Observable.create(new ValueCallable(pid)).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
                kindLoadDisposable = kindObservable.doOnNext(new ListLoadConsumer(this)).subscribe();
            } else {
                Log.d(TAG, "onCreateViewEx: pid " + pid);
    
                // With a non-zero pid the parent kind column is gone from the layout, and the
                // posted LayoutRunnable runs after the visibility change is applied.
                leftRootLayout.setVisibility(View.GONE);
                leftRootLayout.post(new LayoutRunnable(this,0));
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    /**
     * Receives load results on the main thread; once onExecDestroy clears the fragment field,
     * every message is ignored.
     */
    public static final class MoviesHandler extends Handler {
    
        public MoviesFragment fragment;
    
        public MoviesHandler(MoviesFragment fragment) {
            this.fragment = fragment;
        }
    
        @Override
        public final void handleMessage(Message msg) {
            final MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
            final int what = msg.what;
            switch (what) {
                // Stops the current VodHelper task before starting a new movie scan for
                // currentKind; arg1 == 1 becomes the scan's boolean flag and results return to
                // uiHandler.
                case 59: {
                    int kid = fragment.currentKind.getKid();
                    VodHelper.Ins().stopTask(null);
                    VodHelper.Ins().scanMovies(
                                    fragment.currentKind,
                                    //上下文
                                    fragment.getContext(),
                                    msg.arg1 == 1,
                                    false,
                                    //返回handler回调结果
                                    fragment.uiHandler,
                                    3,
                                    //分类id
                                    String.valueOf(kid));
                } break;
                case 46: {
                    final Bundle data = msg.getData();
                    if(data!=null) {
                        data.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
                        data.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                        data.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                    }
                } break;
                // A page of movies arrived: the category row is refreshed if still empty, then the
                // counters, grid and page text are updated from the bundle.
                case 30: {
                    // A missing or empty category adapter triggers refreshKinds for the page's own
                    // kindId.
                    if(fragment.categoryAdapter==null||fragment.categoryAdapter.count ==0) {
                        refreshKinds(fragment,fragment.kindId);
                    }
                    Bundle data = msg.getData();
                    if (data!=null) {
                        if (fragment.movieAdapter!=null) {
                            final ArrayList<VODMovie> movies = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            int totalNum = data.getInt("TotalNum");
                            // Negative totals are stored as 0 in totalCount, while the page math
                            // below uses the raw value.
                            fragment.totalCount = totalNum > 0 ? totalNum : 0;
                            Log.d(TAG, "handleMessage: sdsd " + totalNum + " 0 " + fragment.totalCount);
                            // Pages hold 12 movies, as many as each page load asks for.
                            final int kindNum = VodHelper.KIND_PAGE_SIZE;
                            // Page count is a ceiling division. With a page size of 12: a total of
                            // 30 gives 30 / 12 = 2 with remainder 6, so 3 pages; a total of 24
                            // gives exactly 2. A zero page size leaves pageCount unchanged.
                            if (kindNum != 0) {
                                fragment.pageCount = totalNum / kindNum;
                                if (totalNum % kindNum > 0) {
                                    fragment.pageCount++;
                                }
                            }
                            // A null list shows a "no more data" toast, and setData is still
                            // called with it.
                            if (movies == null) {
                                final String nomore = fragment.getContext().getString(R.string.no_data_more);
                                Toast.makeText(fragment.getContext(), nomore, Toast.LENGTH_SHORT).show();
                            }
                            fragment.movieAdapter.setData(movies,0);
                            // If the grid is now empty while it held focus, selection is turned
                            // off and focus moves up to the category row so the user is not left
                            // on an empty grid.
                            if (fragment.movieAdapter.count <= 0 && fragment.contentRootLayout.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                fragment.movieAdapter.setSelectable(false);
                                fragment.movieAdapter.clearSelection();
                                FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                                FocusHighlighter.applyFocus(fragment.contentRecycler, false, false);
                                fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                FocusHighlighter.applyFocus(fragment.rightRootLayout, true, false);
                                FocusHighlighter.applyFocus(fragment.categoryRecycler, true, true);
                                fragment.categoryRecycler.post(new androidx.activity.PostedViewAction(this, 14));
                            }
                            // Page text comes from the bundle under the page_info_key string.
                            fragment.pageInfoText.setText(data.getString(fragment.getString( R.string.page_info_key)));
                        }
                    }
                    // Resetting the grid listener to -1 lets another UP page load happen, since it
                    // refuses a second UP load until this point; the fragment's key is reset to 0
                    // for the same reason in switchPage.
                    fragment.movieListener.lastKeyCode = -1;
                    fragment.lastKeyCode = 0;
                } break;
                case 33: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        // A toast is shown only when the bundle carries exactly four int
                        // parameters; any other length skips it.
                        String info = data.getString(fragment.getString(R.string.info_key));
                        int[] toastParams = data.getIntArray(fragment.getString(R.string.toast_params_key));
                        if ((toastParams == null ? 0 : toastParams.length) == 4) {
                            FocusHighlighter.showToast(fragment.getActivity(), info, toastParams[0], toastParams[1], toastParams[2], toastParams[3]);
                        }
                    }
                } break;
            }
        }
    }

    /**
     * Handles the parent kind row: selecting a new kind refreshes the filter kinds, RIGHT moves to
     * the category row and UP from the first item moves to the search text.
     */
    public static final class ParentKindListener implements RecyclerItemListener {
        //parentKindAdapter
    
        public MoviesFragment fragment;
    
        public ParentKindListener(MoviesFragment fragment) {
            this.fragment = fragment;
        }
    
        @Override
        public final void onItemSelected(int position) {
            Log.d(TAG, String.format("PKind onItemSelected %d", position));
            MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
            if (position != fragment.parentKindAdapter.selectedPosition || fragment.parentKindClicked) {
                // The flag is cleared before refreshing, so a click forces exactly one refresh
                // even on the same position.
                fragment.parentKindClicked = false;
                //刷新一级分类下的二级分类
                MoviesFragment.refreshKinds(fragment,fragment.parentKindAdapter.getItem(position).getKid());
                //点击分类时让当前的选中
                fragment.leftRootLayout.post(new DelayedFocusRunnable(this,position,6));
            }
        }
    
        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    //有分类数据才进行切换
                    if (fragment.categoryAdapter.count > 0) {
                        // RIGHT leaves the row only when categories exist; the case returns
                        // instead of breaking, which ends handling the same way.
                        fragment.parentKindAdapter.resetSelection();
                        FocusHighlighter.applyFocus(fragment.leftRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.parentKindRecycler, false, false);
                        fragment.leftRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.rightRootLayout, true, false);
                        fragment.contentRecycler.post(new androidx.activity.PostedViewAction(this,16));
                    }
                } return;
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (position == 0) {
                        // The search text is tagged with the left root id before focus moves up to
                        // it.
                        fragment.searchText.setTag(R.id.movies_page_l_root_v);
                        fragment.parentKindAdapter.resetSelection();
                        FocusHighlighter.applyFocus(fragment.leftRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.parentKindRecycler, false, false);
                        fragment.leftRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.rightRootLayout, true, false);
                        fragment.mView.post(new androidx.activity.PostedFocusAction(this,15));
                    }
                } break;
            }
        }
    
        @Override
        public final void onItemClick(View view, int position) {
            Log.d(TAG, "PKind onItemClick: position " + position);
            MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
            // Clicking the already selected kind does nothing; a new position sets
            // parentKindClicked so the following selection callback refreshes.
            if (position != fragment.parentKindAdapter.selectedPosition) {
                fragment.parentKindClicked = true;
                fragment.leftRootLayout.post(new ItemRunnable(this,position,7));
            }
        }
    }

    /**
     * 影片选择监听器
     */
    public static final class MovieItemListener implements RecyclerItemListener {
        //movieAdapter
    
        public MoviesFragment fragment;
        /**
         * Last grid key that started a page load; -1 means none since the last page arrived, and
         * MoviesHandler puts it back to -1.
         */
        public int lastKeyCode;
    
        public MovieItemListener(MoviesFragment fragment) {
            this.fragment = fragment;
            lastKeyCode = -1;
        }
    
        @Override
        public final void onItemSelected(int position) {}
    
        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
            Log.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", lastKeyCode));
            VodTaskManager vodHelper = VodTaskManager.getInstance();
            // Any key that differs from the last loading key stops the scan in progress first.
            if (lastKeyCode != keyCode) {
                vodHelper.stopScanMovies();
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // UP from the top row (position below spanCount) on page 1 sends focus to the
                    // year row; on later pages the top row loads the previous page instead.
                    Log.d(TAG, "Movie onItemKey onItemKey: " + position);
                    //最上面item，过滤区域获得焦点
                    if (position < fragment.movieAdapter.spanCount && fragment.currentPage == 1) {
                        fragment.movieAdapter.setSelectable(false);
                        fragment.movieAdapter.clearSelection();
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.contentRecycler, false, false);
                        fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.yearRootLayout, true, false);
                        FocusHighlighter.applyFocus(fragment.yearRecycler, true, true);
                        fragment.yearRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.yearRecycler.post(new androidx.activity.PostedViewAction(this,15));
                    } else {
                        Log.d(TAG, "onItemKey: sdssssdsd");
                        Log.d(TAG, "onItemKeysdsds: " + fragment.currentPage);
                        // At most one UP load is pending: after one starts, lastKeyCode is UP and
                        // further UP presses are ignored until the handler resets it. Example:
                        // with 6 columns, position 3 on page 2 loads page 1.
                        if (position < fragment.movieAdapter.spanCount && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP && fragment.currentPage != 1) {
                            VODKind currentKind = fragment.currentKind;
                            if (currentKind != null) {
                                fragment.currentPage--;
                                vodHelper.startKindMoviesLoad(currentKind, fragment.getContext(), fragment.uiHandler, fragment.allLabel, fragment.kindId, fragment.currentPage, fragment.filterValues);
                                lastKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                            }
                        }
                    }
                } break;
                // The last-page check runs before any row check, so on the last page every DOWN
                // press shows the toast. Otherwise only the second row triggers the next page:
                // with 6 columns, positions 6 to 11 give position / 6 == 1, while position 5 gives
                // 0.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    final int column = fragment.movieAdapter.spanCount;
                    final int row = fragment.movieAdapter.count / column;
                    Log.d(TAG, "onItemKey: sdsds " + (position/5) + " " + row);
                    //字节加载下一页数据，做判断
                    Log.d(TAG, "onItemKey: th 0 " + fragment.pageCount + " " + fragment.currentPage);
                    if (fragment.pageCount == fragment.currentPage) {
                        Toast.makeText(fragment.getContext(), "已经是最后一页了", Toast.LENGTH_LONG).show();
                    } else if (position / column == 1 && fragment.currentKind != null) {
                        Log.d(TAG, "onItemKey2: scanMovies scanMovies");
                        fragment.currentPage++;
                        VODKind currentKind = fragment.currentKind;
                        vodHelper.startKindMoviesLoad(currentKind, fragment.getContext(), fragment.uiHandler, fragment.allLabel, fragment.kindId, fragment.currentPage, fragment.filterValues);
                        lastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    }
                } break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    final int column = fragment.movieAdapter.spanCount;
                    //第一列获得焦点
                    if (position % column == 0) {
                        // LEFT from the first column (position % column == 0) gives up grid
                        // selection and sends focus to the search text.
                        fragment.movieAdapter.setSelectable(false);
                        fragment.movieAdapter.clearSelection();
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.contentRecycler, false, false);
                        fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.searchText, true, true);
                    }
                } break;
            }
        }
    
        @Override
        public final void onItemClick(View view, int position) {
            Log.d(TAG, "Movie onItemClick: position " + position);
            MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
        
            // The clicked position becomes the selection before the detail page opens, and the
            // detail page opens only for a non-null item inside MainActivity.
            fragment.movieAdapter.selectedPosition = position;
            final VODMovie movie = fragment.movieAdapter.getItem(position);
            if (movie != null) {
                Log.d(TAG, "onItemClick: sdsd");
                final FragmentActivity activity = fragment.getActivity();
                if(activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(DetailFragment.newInstanceWithVoice(fragment.getContext(), movie,false));
                }
            }
        }
    }
    
    /**
     * 分类选择监听器
     */
    public static final class CategoryListener implements RecyclerItemListener {
        //categoryAdapter
    
        public MoviesFragment fragment;
    
        public CategoryListener(MoviesFragment fragment) {
            this.fragment = fragment;
        }
    
        /**
         * A click on the current category does nothing; a new one clears the parent row highlight
         * and posts ClassSelectRunnable with mode 0.
         */
        @Override
        public final void onItemClick(View view, int position) {
            MoviesFragment fragment = this.fragment;
            Log.d(TAG, "CKind onItemClick: position " + position + " " + fragment.categoryAdapter.selectedPosition);
            if (fragment == null) return;
            //点击检查选中的是不是当前的
            if (position != fragment.categoryAdapter.selectedPosition) {
                FocusHighlighter.applyFocus(fragment.leftRootLayout, false, false);
                FocusHighlighter.applyFocus(fragment.parentKindRecycler, false, false);
                fragment.rightRootLayout.post(new ClassSelectRunnable(this,position,0));
            }
        }
    
        @Override
        public final void onItemSelected(int position) {}
    
        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            Log.d(TAG, " CKind onItemKey: " + view.getId() + " " + keyCode);
            MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
            switch (keyCode) {
                // DOWN moves focus from the category row to the area row, blocking the category
                // row so its items stop taking focus.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    FocusHighlighter.applyFocus(fragment.rightRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.categoryRecycler, false, false);
                    fragment.rightRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.areaRootLayout, true, false);
                    FocusHighlighter.applyFocus(fragment.areaRecycler, true, true);
                    fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.areaRecycler.post(new androidx.activity.PostedFocusAction(this,13));
                } break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Log.d(TAG, "onItemKey: KEYCODE_DPAD_LEFT " + position);
                    // LEFT on the first item (position 0) leaves the row for the search text; on
                    // any later item focus stays in the row and DelayedFocusRunnable is posted.
                    if (position - 1 < 0) {
                        FocusHighlighter.applyFocus(fragment.categoryRecycler, false, false);
                        FocusHighlighter.applyFocus(fragment.rightRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        fragment.contentRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.categoryRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.searchText, true, true);
                    } else {
                        fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.categoryRecycler, true, false);
                        fragment.categoryRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.categoryRecycler.post(new DelayedFocusRunnable(this,position,5));
                    }
                    break;
                // RIGHT keeps focus in the category row and posts ClassSelectRunnable with mode 1
                // for the current position.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Log.d(TAG, "onItemKey: KEYCODE_DPAD_RIGHT " + position);
                    fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.categoryRecycler, true, false);
                    fragment.categoryRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.categoryRecycler.post(new ClassSelectRunnable(this,position,1));
                    break;
            }
        }
    }
    
    /**
     * 分类选择监听器
     */
    public static final class AreaListener implements RecyclerItemListener {
        //areaAdapter
    
        public MoviesFragment fragment;
    
        public AreaListener(MoviesFragment fragment) {
            this.fragment = fragment;
        }
    
        @Override
        public final void onItemClick(View view, int position) {
            MoviesFragment fragment = this.fragment;
            Log.d(TAG, "AreaOnRvItemListener onItemClick: position " + position);
            if (fragment == null) return;
            //点击检查选中的是不是当前的
            if (position != fragment.areaAdapter.selectedPosition) {
                // A click on a new area clears the parent row highlight and posts
                // SubMenuSelectRunnable with mode 0 on the right root.
                FocusHighlighter.applyFocus(fragment.leftRootLayout, false, false);
                FocusHighlighter.applyFocus(fragment.parentKindRecycler, false, false);
                fragment.rightRootLayout.post(new SubMenuSelectRunnable(this,position,0));
            }
        }
    
        @Override
        public final void onItemSelected(int position) {}
    
        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            Log.d(TAG, " CKind onItemKey: " + view.getId() + " " + keyCode);
            MoviesFragment fragment = this.fragment;
            if (fragment == null) return;
            switch (keyCode) {
                // UP moves focus back to the category row and also clears the search text
                // highlight.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    FocusHighlighter.applyFocus(fragment.areaRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.areaRecycler, false, false);
                    FocusHighlighter.applyFocus(fragment.searchText,false,false);
                    fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.rightRootLayout, true, false);
                    FocusHighlighter.applyFocus(fragment.categoryRecycler, true, false);
                    fragment.rightRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.categoryRecycler.post(new androidx.activity.PostedViewAction(this,13));
                } break;
                // DOWN moves to the year row, opening both the year recycler and its root for
                // descendant focus.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    FocusHighlighter.applyFocus(fragment.areaRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.areaRecycler, false, false);
                    fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.yearRootLayout, true, false);
                    FocusHighlighter.applyFocus(fragment.yearRecycler, true, true);
                    fragment.yearRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.yearRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.yearRecycler.post(new androidx.activity.PostedFocusAction(this,12));
                } break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Log.d(TAG, "onItemKey: KEYCODE_DPAD_LEFT " + position);
                    // As in the category row, position 0 hands focus to the search text, and any
                    // other position keeps it in the area row.
                    if (position - 1 < 0) {
                        FocusHighlighter.applyFocus(fragment.areaRecycler, false, false);
                        FocusHighlighter.applyFocus(fragment.areaRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        fragment.contentRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.searchText, true, true);
                    } else {
                        fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.areaRootLayout, true, false);
                        FocusHighlighter.applyFocus(fragment.areaRecycler, true, false);
                        fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.areaRecycler.post(new SubMenuSelectRunnable(this,position,1));
                    }
                    break;
                // RIGHT clears the year row and keeps focus in the area row, posting ItemRunnable
                // with mode 6.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Log.d(TAG, "onItemKey: KEYCODE_DPAD_RIGHT " + position);
                    fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.yearRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.yearRecycler, false, false);
                    fragment.yearRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.areaRecycler, true, false);
                    fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.areaRecycler.post(new ItemRunnable(this,position,6));
                    break;
            }
        }
    }
    
    /**
     * 分类选择监听器
     */
    public static final class YearListener implements RecyclerItemListener {
        //yearAdapter
    
        public MoviesFragment fragment;
    
        public YearListener(MoviesFragment fragment) {
            this.fragment = fragment;
        }
    
        @Override
        public final void onItemClick(View view, int position) {
            MoviesFragment fragment = this.fragment;
            Log.d(TAG, "YearOnRvItemListener onItemClick: position " + position);
            if (fragment == null) return;
            //点击检查选中的是不是当前的
            if (position != fragment.yearAdapter.selectedPosition) {
                // A click on a new year clears the parent row highlight and posts
                // KindSelectRunnable with mode 0 on the right root.
                FocusHighlighter.applyFocus(fragment.leftRootLayout, false, false);
                FocusHighlighter.applyFocus(fragment.parentKindRecycler, false, false);
                fragment.rightRootLayout.post(new KindSelectRunnable(this,position,0));
            }
        }
    
        @Override
        public final void onItemSelected(int position) {}
    
        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            MoviesFragment fragment = this.fragment;
            Log.d(TAG, " YearOnRvItemListener onItemKey: " + view.getId() + " " + keyCode);
            if (fragment == null) return;
            switch (keyCode) {
                // UP moves focus from the year row back to the area row.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    FocusHighlighter.applyFocus(fragment.yearRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.yearRecycler, false, false);
                    fragment.yearRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    FocusHighlighter.applyFocus(fragment.areaRootLayout, true, false);
                    FocusHighlighter.applyFocus(fragment.areaRecycler, true, true);
                    fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.areaRecycler.post(new androidx.activity.PostedViewAction(this,17));
                } break;
                // DOWN hands focus to the movie grid, the only path from the filter rows into the
                // grid; both the content root and the grid allow descendant focus afterwards.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    FocusHighlighter.applyFocus(fragment.yearRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.yearRecycler, false, false);
                    fragment.yearRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.contentRootLayout, true, false);
                    FocusHighlighter.applyFocus(fragment.contentRecycler, true, true);
                    fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.contentRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.contentRecycler.post(new androidx.activity.PostedFocusAction(this,16));
                } break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Log.d(TAG, "YearOnRvItemListener: KEYCODE_DPAD_LEFT " + position);
                    // Position 0 sends focus to the search text; other positions stay in the year
                    // row through KindSelectRunnable with mode 1.
                    if (position - 1 < 0) {
                        FocusHighlighter.applyFocus(fragment.yearRecycler, false, false);
                        FocusHighlighter.applyFocus(fragment.rightRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        fragment.contentRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.yearRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.searchText, true, true);
                    } else {
                        fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.yearRecycler, true, false);
                        fragment.yearRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.yearRecycler.post(new KindSelectRunnable(this,position,1));
                    }
                    break;
                // RIGHT keeps focus in the year row and posts ItemRunnable with mode 8.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Log.d(TAG, "YearOnRvItemListener: KEYCODE_DPAD_RIGHT " + position);
                    fragment.contentRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                    FocusHighlighter.applyFocus(fragment.yearRecycler, true, false);
                    fragment.yearRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    fragment.yearRecycler.post(new ItemRunnable(this,position,8));
                    break;
            }
        }
    }
    
    /**
     * 刷新二级分类
     */
    public static void refreshKinds(final MoviesFragment fragment,int kindId) {
        // Loads the filter kinds for kindId off the main thread and delivers them to
        // FilterKindsCallback on the main thread, replacing any refresh still in flight.
        Log.d(TAG, "refreshCkinds: ");
        if(fragment.movieLoadDisposable != null) {
            fragment.movieLoadDisposable.dispose();
            fragment.movieLoadDisposable = null;
        }
        // ValueCallable(kindId) runs on an io thread, and its result is handed to the main thread
        // for the UI update.
        Observable kindObservable = Observable.create(new ValueCallable(kindId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        fragment.movieLoadDisposable = kindObservable.doOnNext(new FilterKindsCallback(fragment,kindId)).subscribe();
    }
    
    public static final class SearchKeyListener implements View.OnKeyListener {
        public MoviesFragment fragment;
        public SearchKeyListener(MoviesFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.d(TAG, "movies_page_search_ key " + v.getId() + " " + keyCode + " "  + event);
            MoviesFragment fragment = this.fragment;
            // Only key-down events are handled; other actions and a destroyed fragment return
            // false so the view handles them normally.
            if(fragment == null|| event.getAction() != KeyEvent.ACTION_DOWN) return false;
            final int id = v.getId();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    //1.跳转到过滤搜索栏
                    if (R.id.movies_page_search_v == id) {
                        // RIGHT from the search text clears the area, year and grid regions and
                        // gives focus to the category row; the key is then not consumed, because
                        // the case breaks to return false.
                        Log.d(TAG, "movies_page_search_ key " + (R.id.movies_page_search_v == id));
                        FocusHighlighter.applyFocus(fragment.searchText, false, false);
                        //2.取消内容区域焦点
                        FocusHighlighter.applyFocus(fragment.contentRootLayout, false, false);
                        //二级分类取消
                        FocusHighlighter.applyFocus(fragment.areaRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.areaRecycler, false, false);
                        fragment.areaRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        //年代
                        FocusHighlighter.applyFocus(fragment.yearRootLayout, false, false);
                        FocusHighlighter.applyFocus(fragment.yearRecycler, false, false);
                        fragment.yearRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.contentRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        //3.给予分类焦点
                        FocusHighlighter.applyFocus(fragment.rightRootLayout, true, false);
                        FocusHighlighter.applyFocus(fragment.categoryRecycler, true, true);
                        fragment.rightRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.categoryRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.categoryRecycler.post(new androidx.activity.PostedFocusAction(this,14));
                    }
                    
                } break;
                // LEFT on the search text only re-applies its own focus and is not consumed; on
                // any other view it falls through into the UP case and is consumed.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    Log.d(TAG, "onKey: KEYCODE_DPAD_LEFT");
                    if (R.id.movies_page_search_v == id) {
                        FocusHighlighter.applyFocus(v, true, true);
                        break;
                    }
                }
                // UP is always consumed, so focus cannot move upward from the search text.
                case KeyEvent.KEYCODE_DPAD_UP: {
                } return true;
            }
            return false;
        }
    }
    
    /**
     * Maps wheel motion to paging: a positive direction loads the next page, a negative one the
     * previous page, and zero is ignored.
     */
    public static final class MouseScrollListener implements MRecyclerView.OnMouseScrollListener {
        public MoviesFragment fragment;
        public MouseScrollListener(MoviesFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onMouseScroll(int direction) {
            MoviesFragment fragment = this.fragment;
            if(fragment == null) return;
            Log.d(TAG, "onEvent: 滚动事件");
            if (direction > 0) {
                // 滚轮向下滚动，执行 KEYCODE_DPAD_DOWN 事件
                switchPage(fragment,KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (direction < 0) {
                // 滚轮向上滚动，执行 KEYCODE_DPAD_UP 事件
                switchPage(fragment,KeyEvent.KEYCODE_DPAD_UP);
            }
        }
    }
    
    /**
     * Shared paging step for the wheel, flings and page keys: a change of direction stops running
     * VodHelper tasks, then the page index moves by one within 1..pageCount and a new load starts.
     * Nothing happens while currentKind is null.
     */
    public static void switchPage(MoviesFragment fragment, int ctrlKeyCode) {
        Log.d(TAG, "switchMoviePageUpOrDown: 滚动事件");
        if (fragment.lastKeyCode != ctrlKeyCode) {
            VodHelper.Ins().stopTask(null);
            VodHelper.Ins().stopTask(null);
        }
        switch (ctrlKeyCode) {
            // DPAD_UP and PAGE_UP share one branch; page 1 only shows a toast.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP: {
                if (fragment.currentKind != null) {
                    if (fragment.currentPage == 1) {
                        Toast.makeText(fragment.getContext(), "已经是第一页了", Toast.LENGTH_LONG).show();
                    } else {
                        Log.d(TAG, "onItemKey2: scanMovies scanMovies");
                        fragment.currentPage--;
                        VodTaskManager.getInstance().startKindMoviesLoad(fragment.currentKind, fragment.getContext(), fragment.uiHandler, fragment.allLabel, fragment.kindId, fragment.currentPage, fragment.filterValues);
                        // PAGE_UP is stored whichever key came in, so a following DPAD_UP from the
                        // wheel differs from it and stops running tasks again.
                        fragment.lastKeyCode = KeyEvent.KEYCODE_PAGE_UP;
                    }
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN: {
                if (fragment.currentKind != null) {
                    // When currentPage equals pageCount, a toast is shown and no load starts;
                    // otherwise the page advances and PAGE_DOWN is stored.
                    if (fragment.pageCount == fragment.currentPage) {
                        Toast.makeText(fragment.getContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                        
                    } else {
                        Log.d(TAG, "onItemKey2: scanMovies scanMovies");
                        fragment.currentPage++;
                        VodTaskManager.getInstance().startKindMoviesLoad(fragment.currentKind, fragment.getContext(), fragment.uiHandler, fragment.allLabel, fragment.kindId, fragment.currentPage, fragment.filterValues);
                        fragment.lastKeyCode = KeyEvent.KEYCODE_PAGE_DOWN;
                    }
                }
            } break;
        }
    }
    
    /**
     * Turns grid swipes into page changes through switchPage; release drops the fragment reference
     * so later gestures do nothing.
     */
    public static final class FlingListener extends FlingGestureListener {
        public MoviesFragment fragment;
        public FlingListener(MoviesFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }
        /**
         * A downward fling goes to the previous page (PAGE_UP), and an upward fling below goes to
         * the next page.
         */
        @Override
        public final void onFlingDown() {
            MLog.d(TAG,"onFlingDown");
            MoviesFragment fragment = this.fragment;
            if(fragment == null) return;
            //滑动加载数据
            switchPage(fragment,KeyEvent.KEYCODE_PAGE_UP);
        }
        @Override
        public final void onFlingUp() {
            MLog.d(TAG,"onFlingUp");
            MoviesFragment fragment = this.fragment;
            if(fragment == null) return;
            switchPage(fragment,KeyEvent.KEYCODE_PAGE_DOWN);
        }
        @Override
        public final void onGestureEnd() {}
        @Override
        public final void onViewTouched(View view) {}
        
        /**
         * Calls the parent release first, then clears the fragment so any later fling returns
         * early.
         */
        @Override
        public final void release() {
            super.release();
            this.fragment = null;
        }
    }
}
