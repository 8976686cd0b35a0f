/*
 * Shows a favourites or history movie list as a six-column grid, with a search button and a
 * clear-all button beside it. Every page load goes through VodTaskManager.startMoviePageLoad and
 * comes back to PageHandler. Message 30 sorts the movies, hands them to KindMovieAdapter, and
 * resets pageState and the item listener's lastKeyCode so the next page change can start. Paging
 * is driven by D-pad keys on grid items (ItemListener), and by mouse wheel and flings, which both
 * go through changePage. Focus moves between the side buttons and the grid by changing the
 * focusability of contentRoot, the grid and the buttons. The helper classes keep a page
 * back-reference, and their callbacks return early once execExDestroy has nulled it.
 */
package com.models.vod.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.PostedFocusAction;
import androidx.activity.PostedViewAction;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.detail.DetailFragment;
import app.detail.VodSearchFragment;
import app.detail.ClearAllConfirmListener;
import app.detail.DeleteConfirmListener;
import app.detail.DeleteCancelListener;
import app.detail.ClearAllCancelListener;
import app.detail.ResumeFocusTask;
import app.detail.SideButtonFocusTask;
import app.vod.tasks.VodTaskManager;
import app.vod.ui.MovieItemDecoration;
import app.velneno.LoadDatasTask;
import app.velneno.KindMovieAdapter;

import com.android.ygq.kankantv.R;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.exact.VodHelper;
import com.models.vod.newvod.MainActivity;

import gesture.FlingGestureListener;
import listener.RecyclerItemListener;
import base.BaseFragment;
import core.ActivityStack;
import focus.FocusHighlighter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

final public class FavHistoryMoviesFragment extends BaseFragment {

    /**
     * pageState value meaning no page change is in flight; changePage stores a key code here
     * instead.
     */
    public static final int INIT_STATE = 0;

    final public String kindName;
    /**
     * Holds the key code of the page change that changePage last started, or INIT_STATE; message
     * 30 resets it once the load is delivered.
     */
    public int pageState;

    public KeyListener keyListener;
    public ClickListener clickListener;

    public PageHandler handler;
    public ItemListener itemListener;
    public FlingListener flingListener;
    public ScrollListener scrollListener;

    /**
     * Set by changePage when it starts a load; the next onItemSelected consumes it once to post a
     * focus action.
     */
    public boolean loadPending;
    /**
     * Future of the scan started by message 59; it is stopped before a new scan, on stop and when
     * changePage switches direction.
     */
    public Future<?> scanFuture;

    public VODKind kind;
    /**
     * Passed as the ordering argument to every startMoviePageLoad call; true for favourites, false
     * for history.
     */
    public AtomicBoolean ascending = new AtomicBoolean(false);

    /**
     * Needs the MRecyclerView subtype because initView registers a mouse-scroll listener on it.
     */
    public MRecyclerView recyclerView;
    public KindMovieAdapter adapter;
    public FrameLayout contentRoot;
    public TextView pageInfoView;
    public TextView searchView;
    public TextView clearAllView;
    public ProgressDialog loadingDialog;

    /**
     * kindName is both the page title and the name of the VODKind used for all loads. isHistory
     * picks the history list, otherwise the favourites (the loads take the favourites flag).
     */
    public FavHistoryMoviesFragment(String kindName, final boolean isHistory) {
        super();
        this.kindName = kindName;
        this.kind = new VODKind();
        kind.setName(kindName);
        this.ascending.set(!isHistory);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FavHistoryMoviesPage", "onCreate");

        // Listeners are built here, before initView wires them to views, so onCreate must run
        // first.
        handler = new PageHandler(this);
        itemListener = new ItemListener(this);
        new ArrayList<>();
        keyListener = new KeyListener(this);
        clickListener = new ClickListener(this);
        scrollListener = new ScrollListener(this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("FavHistoryMoviesPage", "onActivityCreated");
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("FavHistoryMoviesPage", "onStart");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d("FavHistoryMoviesPage", "onResume");
        // When contentRoot does not block its descendants the grid owned focus, so focus goes back
        // to the grid; otherwise it goes to whichever side button is focusable. This relies on
        // initView having set contentRoot, searchView, clearAllView and adapter.
        if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            // A missing adapter counts as zero rows, so focus is not posted to an empty grid.
            final int rows = adapter == null ? 0 : adapter.itemCount;
            if (rows > 0) {
                recyclerView.post(new ResumeFocusTask(this, 0));
            }
        } else if (searchView.isFocusable()) {
            searchView.post(new PostedViewAction(this, 10));
        } else if (clearAllView.isFocusable()) {
            clearAllView.post(new ResumeFocusTask(this, 1));
        }

        // Reloads around adapter.selectedPos on every resume, so returning from a detail page
        // refreshes the list near the item that was clicked.
        VodTaskManager.getInstance().startMoviePageLoad(getContext(), handler, kind, adapter.selectedPos, ascending.get(), false, true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d("FavHistoryMoviesPage", "onPause");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fav_history_movies_page_layout;
    }

    @Override
    public final void initView(ViewGroup group) {

        Log.d("FavHistoryMoviesPage", "onCreateView");

        final FragmentActivity activity = getActivity();
        // Each time the view is built, the page returns to the no-page-change state.
        pageState = INIT_STATE;

        final TextView titleV = mView.findViewById(R.id.fav_history_movies_page_title_v);
        titleV.setText(kindName);

        // Each view is looked up and wired only the first time; later calls keep the references
        // and listeners they already have.
        if (contentRoot == null) {
            contentRoot = mView.findViewById(R.id.fav_history_movies_page_content_root_v);
        }
        if (pageInfoView == null) {
            pageInfoView = mView.findViewById(R.id.fav_history_movies_page_content_page_v);
        }

        if (searchView == null) {
            searchView = mView.findViewById(R.id.fav_history_movies_page_search_v);
            searchView.setOnKeyListener(keyListener);
            searchView.setOnClickListener(clickListener);
        }
        if (clearAllView == null) {
            clearAllView = mView.findViewById(R.id.fav_history_movies_page_clear_all_v);
            clearAllView.setOnKeyListener(keyListener);
            clearAllView.setOnClickListener(clickListener);
        }
        if (recyclerView == null) {
            recyclerView = mView.findViewById(R.id.fav_history_movies_page_content_rv);
            // Grid of six columns; paging itself uses the adapter's pageSize, not this column
            // count.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
            recyclerView.addItemDecoration(new MovieItemDecoration(getContext()));
            flingListener = new FlingListener(this, recyclerView);
            recyclerView.addOnItemTouchListener(flingListener);
            // scrollListener must already exist from onCreate, since a null listener is ignored by
            // addOnMouseScrollListener.
            recyclerView.addOnMouseScrollListener(scrollListener);
        }
        if (adapter == null) {
            adapter = new KindMovieAdapter(recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.addRvItemListener(itemListener);
            // Auto focus is turned off whenever focus leaves the grid (LEFT key, RIGHT from a side
            // button, or an empty load).
            adapter.setAutoFocus(true);
        }
    }

    @Override
    public final void execExDestroy() {
        super.execExDestroy();
        Log.d("FavHistoryMoviesPage", "execExDestroy");

        kind = null;
        ActivityStack.getInstance().remove(this);

        if (clickListener != null) {
            clickListener.page = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.page = null;
            keyListener = null;
        }

        if (handler != null) {
            // Queued messages are dropped before page is nulled, so no pending load result reaches
            // a destroyed page.
            handler.removeCallbacksAndMessages(null);
            handler.page = null;
            handler = null;
        }

        if (flingListener != null) {
            // release also nulls the fling listener's page, so late flings do nothing.
            flingListener.release();
            flingListener = null;
        }

        if (scrollListener != null) {
            scrollListener.page = null;
            scrollListener = null;
        }
    }

    @Override
    public final void execExStop() {
        super.execExStop();
        Log.d("FavHistoryMoviesPage", "execExStop");

        VodHelper.Ins().stopTask(null);
        // Cancels any scan started by message 59.
        VodHelper.Ins().stopTask(scanFuture);
        VodHelper.Ins().stopTask(null);
        if (handler != null) {
            // Drops the messages queued so far; the handler keeps its page, so results posted
            // after this are still handled.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void showLoadingDialog(String dialogString) {
        // Dismisses any earlier dialog so that at most one is shown at a time.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressDialog.show(getActivity(), "", dialogString);
        // The user cannot dismiss it with Back; only message 30 closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void changePage(final FavHistoryMoviesFragment page, final int keyCode) {
        final int oldPageState = page.pageState;
        // A repeat of the direction already in flight keeps the running work. Only a new direction
        // cancels it.
        if (oldPageState != keyCode) {
            // 关闭之前的任务
            VodHelper.Ins().stopTask(null);
            VodHelper.Ins().stopTask(page.scanFuture);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                // pageState works as a debounce: repeated UP events do nothing until message 30
                // resets it. PAGE_UP and DPAD_UP are different codes, so switching between them
                // starts a new load.
                if (oldPageState == keyCode) {
                    break;
                }
                page.loadPending = true;
                // The position passed is totalMovieNum plus pageSize, e.g. 40 + 18 = 58, with the
                // true flag.
                VodTaskManager.getInstance().startMoviePageLoad(
                        page.getContext(), page.handler, page.kind, page.kind.getTotalMovieNum() + page.adapter.pageSize, page.ascending.get(), true, false);
                page.pageState = keyCode;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                int pageSize = page.adapter.pageSize;
                // Loads only when totalMovieNum is at least pageSize or the adapter holds no more
                // than one page. For example, with pageSize 18, total 10 and itemCount 30, nothing
                // happens.
                if (page.kind.getTotalMovieNum() >= pageSize || pageSize >= page.adapter.itemCount) {
                    if (oldPageState != keyCode) {
                        page.loadPending = true;
                        // The position passed is totalMovieNum minus pageSize, e.g. 40 − 18 = 22,
                        // with the false flag.
                        VodTaskManager.getInstance().startMoviePageLoad(
                                page.getContext(), page.handler, page.kind, page.kind.getTotalMovieNum() - page.adapter.pageSize, page.ascending.get(), false, false);
                        page.pageState = keyCode;
                    }
                }
                break;
        }
    }

    /**
     * Handles selection, keys and clicks on grid items. lastKeyCode (-1 for none) keeps a held key
     * from starting the same load again until message 30 clears it.
     */
    public static final class ItemListener implements RecyclerItemListener {

        public int lastKeyCode;
        public FavHistoryMoviesFragment page;

        public ItemListener(final FavHistoryMoviesFragment page) {
            this.page = page;
            this.lastKeyCode = -1;
        }

        @Override
        public final void onItemSelected(final int position) {
            Log.d("MovieOnRvItemListener", " onItemSelected " + position);
            if (this.page == null) {
                return;
            }
            // Only the first selection after a page change posts the focus action; clearing the
            // flag keeps later selections from re-posting it.
            if (this.page.loadPending) {
                this.page.recyclerView.post(new PostedFocusAction(this, 10));
                this.page.loadPending = false;
            }
        }

        @Override
        public final void onItemKey(final View view, final int position, final KeyEvent keyEvent, final int keyCode) {
            Log.d("FavHistoryMoviesPage", "onItemKey " + keyEvent);
            if (this.page == null) {
                return;
            }
            final VodTaskManager taskManager = VodTaskManager.getInstance();
            // A different key from the last one cancels the page load that VodTaskManager is
            // running, before any new load starts.
            if (lastKeyCode != keyCode) {
                if (taskManager.pageLoadFuture != null) {// 关闭之前的任务
                    taskManager.pageLoadFuture.cancel(true);
                    taskManager.pageLoadFuture = null;
                }
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP starts a load only from the first pageSize positions and only once per
                    // direction. With pageSize 18 and position 5, it loads at 23 with the true
                    // flag.
                    if (position < this.page.adapter.pageSize && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        VodTaskManager.getInstance().startMoviePageLoad(
                                this.page.getContext(), this.page.handler, this.page.kind, this.page.adapter.pageSize + position, page.ascending.get(), true, false);
                        lastKeyCode = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN is skipped when the item is in the first page and the adapter holds
                    // more than one page, or when a down load has already started. Otherwise, with
                    // pageSize 18 and position 20, it loads at 2 with the false flag.
                    if ((position < this.page.adapter.pageSize && this.page.adapter.pageSize < this.page.adapter.itemCount) || lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        break;
                    }
                    VodTaskManager.getInstance().startMoviePageLoad(
                            this.page.getContext(), this.page.handler, this.page.kind, position - this.page.adapter.pageSize, page.ascending.get(), false, false);
                    lastKeyCode = keyCode;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Positions that are multiples of pageSize move focus out of the grid;
                    // pageSize must be nonzero here.
                    if ((position % this.page.adapter.pageSize) == 0) {
                        this.page.adapter.setAutoFocus(false);
                        this.page.adapter.clearSelection();
                        FocusHighlighter.setViewFocusable(this.page.contentRoot, false, false);
                        FocusHighlighter.setViewFocusable(this.page.recyclerView, false, false);
                        // Blocking descendants is what onResume and message 30 later read as the
                        // grid not owning focus.
                        this.page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        this.page.clearAllView.post(new PostedViewAction(this, 11));
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // MENU opens a delete confirmation; DeleteConfirmListener gets the movie and
                    // the position minus one.
                    final VODMovie data = this.page.adapter.getItem(position);
                    final int moviePos = position - 1;
                    Log.d("FavHistoryMoviesPage", "showDelFavHistoryDialog " + data + " vodMoviePos=" + moviePos);
                    new AlertDialog.Builder(this.page.getActivity())
                            .setTitle(R.string.tips)
                            .setMessage(this.page.getString(R.string.del_movie_from_fav_history, this.page.kindName))
                            .setPositiveButton(R.string.del_movie, new DeleteConfirmListener(this.page, data, moviePos))
                            .setNegativeButton(R.string.cancel, DeleteCancelListener.INSTANCE)
                            .create()
                            .show();
                    break;
            }
        }

        @Override
        public final void onItemClick(final View view, final int position) {
            if (this.page == null) {
                return;
            }

            // selectedPos is recorded before leaving so that onResume reloads around this item.
            this.page.adapter.selectedPos = position;
            VODMovie vod = this.page.adapter.getItem(position);
            if (vod == null) {
                return;
            }
            final FragmentActivity activity = this.page.getActivity();
            // The detail page opens only when the host is MainActivity; other hosts ignore the
            // click.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).changeFragment(DetailFragment.newInstanceWithVoice(this.page.getContext(), vod, false));
            }
        }
    }

    /**
     * Handles clicks on the two side buttons by view id.
     */
    public static final class ClickListener implements View.OnClickListener {

        public FavHistoryMoviesFragment page;

        public ClickListener(FavHistoryMoviesFragment page) {
            this.page = page;
        }

        @Override
        public final void onClick(final View view) {
            if (this.page == null) {
                return;
            }

            final int id = view.getId();
            if (R.id.fav_history_movies_page_search_v == id) {
                ((BaseActivity) this.page.getActivity()).changeFragment(new VodSearchFragment());
            } else if (R.id.fav_history_movies_page_clear_all_v == id) {
                new AlertDialog.Builder(this.page.getActivity())
                        .setTitle(R.string.tips)
                        .setMessage(this.page.getString(R.string.empty_movie_from_fav_history, this.page.kindName))
                        .setPositiveButton(R.string.empty_movie, new ClearAllConfirmListener(this.page, 0))
                        .setNegativeButton(R.string.cancel, ClearAllCancelListener.INSTANCE)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Moves focus between the side buttons and into the grid on key-down events. It always returns
     * false, so the default key handling still runs.
     */
    public static final class KeyListener implements View.OnKeyListener {

        public FavHistoryMoviesFragment page;

        public KeyListener(FavHistoryMoviesFragment page) {
            this.page = page;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (this.page == null) {
                return false;
            }
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                final int id = view.getId();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (R.id.fav_history_movies_page_clear_all_v == id) {
                            // Clears the button's own focus state first, then posts the move, so
                            // the next view is focused after this key event finishes.
                            Utils.changeViewFocus(view, false, false);
                            view.post(new PostedFocusAction(this, 9));
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (R.id.fav_history_movies_page_search_v == id) {
                            Utils.changeViewFocus(view, false, false);
                            view.post(new SideButtonFocusTask(this, 0));
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (R.id.fav_history_movies_page_search_v == id
                                || R.id.fav_history_movies_page_clear_all_v == id) {
                            // RIGHT enters the grid only when it has items. Both buttons become
                            // unfocusable and contentRoot focusable before focus is posted to the
                            // grid.
                            final int rows = page.adapter.itemCount;
                            if (rows > 0) {
                                page.adapter.setAutoFocus(false);
                                FocusHighlighter.setViewFocusable(page.searchView, false, false);
                                FocusHighlighter.setViewFocusable(page.clearAllView, false, false);
                                FocusHighlighter.setViewFocusable(page.contentRoot, true, false);
                                page.recyclerView.post(new SideButtonFocusTask(this, 1));
                            }
                        }
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Maps wheel input to pages: a positive sum pages down and a negative sum pages up. Zero is
     * ignored.
     */
    public static final class ScrollListener implements MRecyclerView.OnMouseScrollListener {

        public FavHistoryMoviesFragment page;

        public ScrollListener(final FavHistoryMoviesFragment page) {
            this.page = page;
        }

        @Override
        public final void onMouseScroll(final int sumScroll) {
            if (this.page == null) {
                return;
            }
            if (sumScroll > 0) {
                changePage(this.page, KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (sumScroll < 0) {
                changePage(this.page, KeyEvent.KEYCODE_DPAD_UP);
            }
        }
    }

    /**
     * Maps flings to pages: a fling up pages down and a fling down pages up. Taps are ignored.
     */
    public static final class FlingListener extends FlingGestureListener {

        public FavHistoryMoviesFragment page;

        public FlingListener(final FavHistoryMoviesFragment page, RecyclerView recyclerView) {
            super(recyclerView);
            this.page = page;
        }

        @Override
        public final void onFlingUp() {
            MLog.d("FavHistoryMoviesPage", "onFlingUp");
            if (this.page == null) {
                return;
            }
            changePage(this.page, KeyEvent.KEYCODE_PAGE_DOWN);
        }

        @Override
        public final void onFlingDown() {
            MLog.d("FavHistoryMoviesPage", "onFlingDown");
            if (this.page == null) {
                return;
            }
            changePage(this.page, KeyEvent.KEYCODE_PAGE_UP);
        }

        @Override
        public final void release() {
            super.release();
            // Called from execExDestroy; later fling callbacks then see a null page and return.
            this.page = null;
        }

        @Override
        public final void onSingleTap() {}

        @Override
        public final void onItemTap(View view) {}

    }

    public static final class PageHandler extends Handler {
        public FavHistoryMoviesFragment page;

        public PageHandler(FavHistoryMoviesFragment page) {
            this.page = page;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (this.page == null) {
                return;
            }
            switch (msg.what) {
                case 33:// 显示提示信息
                    Bundle bundleInfo = msg.getData();
                    if (bundleInfo != null) {
                        final String info = bundleInfo.getString(this.page.getString(R.string.info_key));
                        final int[] params = bundleInfo.getIntArray(this.page.getString(R.string.toast_params_key));
                        // A toast is shown only when exactly four layout parameters come with the
                        // text.
                        if (params != null && params.length == 4) {
                            FocusHighlighter.showToast(this.page.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                    break;

                case 46:
                    Log.d("FavHistoryMoviesPage", "handleMessage: LOAD_FILTER_CATEGORY");
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        bundle.getParcelableArrayList(this.page.getString(R.string.load_filter_category_datas));
                        bundle.getParcelableArrayList(this.page.getString(R.string.load_filter_area_datas));
                        bundle.getParcelableArrayList(this.page.getString(R.string.load_filter_language_datas));
                    }
                    break;

                case 59:
                    int kid = this.page.kind.getKid();
                    // Only one scan runs at a time: the previous one is stopped before starting
                    // another, with msg.arg1 == 1 passed as a flag. Results return to this same
                    // handler.
                    VodHelper.Ins().stopTask(this.page.scanFuture);
                    Log.d("FavHistoryMoviesPage", "handleMessage: kind " + this.page.kind);
                    this.page.scanFuture = VodHelper.Ins().scanMovies(this.page.kind, this.page.getContext(), msg.arg1 == 1, false, this.page.handler, 3, String.valueOf(kid));
                    break;

                case 30:// 分页数据加载完成
                    // A finished page load always closes the loading dialog, even when its bundle
                    // is missing.
                    if (this.page.loadingDialog != null) {
                        this.page.loadingDialog.dismiss();
                        this.page.loadingDialog = null;
                    }
                    Bundle mbundle = msg.getData();
                    if (mbundle != null && this.page.adapter != null) {
                        int initPos = mbundle.getInt(this.page.getString(R.string.load_datas_init_pos), 0);
                        final ArrayList<VODMovie> datas = mbundle.getParcelableArrayList(this.page.getString(R.string.load_datas));
                        // Any list of two or more movies is sorted newest visit first. Timestamps
                        // 100 and 200 come out as 200 then 100, because compare puts m2's value
                        // first.
                        if (datas != null && datas.size() > 1) {// 查看历史，按时间排序
                            Collections.sort(datas, new Comparator<VODMovie>() {
                                @Override
                                public int compare(VODMovie m1, VODMovie m2) {
                                    long lastVisitTime1 = m1.getLastVisitTimeStamp();
                                    long lastVisitTime2 = m2.getLastVisitTimeStamp();
                                    // 按最近访问时间降序
                                    return new Long(lastVisitTime2).compareTo(new Long(lastVisitTime1));
                                }
                            });
                        }
                        this.page.adapter.setDatas(datas, initPos);
                        // The adapter gets the data first; the refresh is posted to run after this
                        // message.
                        this.page.recyclerView.post(new LoadDatasTask(this.page.adapter));
                        // An empty result while the grid owns focus hands focus to the clear-all
                        // button, the same way the LEFT key does.
                        if (this.page.adapter.itemCount <= 0 && this.page.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                            this.page.adapter.setAutoFocus(false);
                            this.page.adapter.clearSelection();
                            FocusHighlighter.setViewFocusable(this.page.contentRoot, false, false);
                            FocusHighlighter.setViewFocusable(this.page.recyclerView, false, false);
                            this.page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            Utils.changeViewFocus(this.page.clearAllView, true, true);
                        }
                        this.page.pageInfoView.setText(mbundle.getString(this.page.getString(R.string.page_info_key)));
                    }
                    // Both resets run even without a bundle, so paging is never stuck waiting on a
                    // failed load.
                    this.page.itemListener.lastKeyCode = -1;
                    this.page.pageState = INIT_STATE;
                    break;

                case 32: {
                    final VodTaskManager taskManager = VodTaskManager.getInstance();
                    final VODKind kind = this.page.kind;
                    final Context context = this.page.getContext();
                    // 取消之前的分类初始化任务
                    if (taskManager.kindInitFuture != null) {
                        taskManager.kindInitFuture.cancel(true);
                        taskManager.kindInitFuture = null;
                    }
                    if (taskManager.kindInitTask != null) {
                        taskManager.kindInitTask.clear();
                        taskManager.kindInitTask = null;
                    }
                    taskManager.kindInitTask = new VodTaskManager.KindInitTask(taskManager, kind, context);
                    taskManager.kindInitFuture = taskManager.submitTask(taskManager.kindInitTask);
                    break;
                }
            }
        }
    }

}
