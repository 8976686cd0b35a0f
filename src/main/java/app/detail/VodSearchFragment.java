/*
 * Builds a TV search screen where the user types a pinyin or zhuyin query on an on-screen key grid
 * (full keyboard or T9) and browses paged movie results in a four-column grid. Key clicks go to
 * handleKeyInput, which updates the visible text and the pinyin buffer, resets paging and posts
 * message 32 to SearchHandler after 200 ms; the handler asks VodHelper for results and later
 * receives message 30 with the movie list and page totals. Static nested listeners keep a
 * back-reference to the fragment and move D-pad focus between the mode tabs, the key grid and the
 * results, or request another page on up/down keys and flings. onDestroy clears the handler's, tab
 * listeners', fling listener's and T9 popup's references to the fragment.
 */
package app.detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.blankj.utilcode.util.SPUtils;
import com.coorchice.library.SuperTextView;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.exact.VodHelper;
import com.models.vod.newvod.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import app.velneno.SearchMovieAdapter;
import app.velneno.SearchKeyAdapter;
import app.velneno.LoadDatasTask;
import base.BaseFragment;
import gesture.FlingGestureListener;
import core.ActivityStack;
import focus.FocusHighlighter;
import listener.RecyclerItemListener;
import app.vod.ui.KeyGridDecoration;
import app.vod.ui.MovieItemDecoration;
import app.vod.ui.T9KeypadWindow;

public class VodSearchFragment extends BaseFragment {
    public static final String TAG = VodSearchFragment.class.getSimpleName();
    public View rootView;
    public SuperTextView pinyinTab, zhuyinTab, fullKeyTab, t9KeyTab;
    public TextView pageText;
    public LinearLayout keyRoot, inputRoot;
    public FrameLayout keyRootFrame, moviesRoot;
    public RecyclerView keyRecycler, contentRecycler;
    public SearchKeyAdapter keyAdapter;
    public SearchMovieAdapter movieAdapter;
    public EditText inputEdit;
    /**
     * Pinyin spelling used as the query after a key is typed. In zhuyin mode each typed symbol
     * adds its pinyin from zhuyinToPinyin, so this buffer can be longer than the text in
     * inputEdit.
     */
    public StringBuilder searchKeyBuffer;
    public KeyNavListener navKeyListener;
    public ModeTabClickListener modeClickListener;
    public KeyItemListener keyItemListener;
    public MovieItemListener movieItemListener;
    public SearchHandler searchHandler;
    public T9KeypadWindow t9Popup;
    public AppAdapter settings;
    public KeyGridDecoration keyDecoration;
    /**
     * From refreshKeyLayout: inputType 0 is pinyin, 1 is zhuyin and 2 hides the key grid; keyType
     * 0 is the full keyboard and any other value is T9.
     */
    public int inputType, keyType;// 输入类型 按键类型
    public GridLayoutManager keyLayoutManager;
    public PageFlingListener flingListener;
    /**
     * Set by handleKeyInput so that the next message-32 query reads searchKeyBuffer instead of
     * inputEdit. The handler clears it once that query has started.
     */
    public boolean keyTyped = false;
    public String defaultKindName;
    public VODKind searchKind;
    /**
     * currentPage is 1-based and is written into searchKind's pid before every query. totalPages
     * is taken from the "TotalNum" value of each message-30 result.
     */
    public int currentPage = 1, totalPages = 0;
    /**
     * zhuyinToPinyin is indexed in parallel with zhuyinKeys: typing uses the clicked position for
     * both, and deleting looks up the symbol's index in zhuyinKeys to find its pinyin length.
     */
    public String[] pinyinKeys, zhuyinKeys, zhuyinToPinyin;
    /**
     * Key-grid side paddings for the two layouts, applied by refreshKeyLayout according to the
     * span count.
     */
    public int fullPaddingLeft, t9PaddingLeft, fullPaddingRight, t9PaddingRight;

    public VodSearchFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        keyDecoration = new KeyGridDecoration(getContext());
        settings = AppAdapter.getInstance();
        Resources resources = getResources();
        pinyinKeys = resources.getStringArray(R.array.pinyin_key_full);
        zhuyinKeys = resources.getStringArray(R.array.zhuyin_key_full);
        zhuyinToPinyin = resources.getStringArray(R.array.zhuyin2pinyin_arr);
        // Starts with 6 columns; refreshKeyLayout later sets 6 for the full keyboard and 3 for T9.
        keyLayoutManager = new GridLayoutManager(getActivity(), 6);
        modeClickListener = new ModeTabClickListener(this);
        navKeyListener = new KeyNavListener(this);
        fullPaddingLeft = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingLeft_full);
        t9PaddingLeft = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingLeft_t9);
        fullPaddingRight = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingRight_full);
        t9PaddingRight = (int) resources.getDimension(R.dimen.vod_search_key_rv_paddingRight_t9);
        keyItemListener = new KeyItemListener(this);
        movieItemListener = new MovieItemListener(this);
        searchKeyBuffer = new StringBuilder();
        searchHandler = new SearchHandler(this);
        // searchKind is the query object passed to VodHelper. It starts under the hot-search name
        // with pid 1 and kid -1, and the paging code later overwrites pid with the current page
        // number.
        searchKind = new VODKind();
        searchKind.setName(defaultKindName = getString(R.string.hot_search));
        new Random();
        searchKind.setPid(1);
        searchKind.setKid(-1);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.vod_search_layout;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, then cached in rootView. Later calls, such as
        // returning to this page with Back, get the same view, so adapters and listeners are not
        // attached a second time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            keyRootFrame = rootView.findViewById(R.id.search_key_rv_root_v);
            keyRecycler = rootView.findViewById(R.id.search_key_rv);
            pinyinTab = rootView.findViewById(R.id.search_pinyin_v);
            zhuyinTab = rootView.findViewById(R.id.search_zhuyin_v);
            fullKeyTab = rootView.findViewById(R.id.search_fullkey_v);
            t9KeyTab = rootView.findViewById(R.id.search_t9key_v);
            keyRoot = rootView.findViewById(R.id.search_key_root_v);
            inputEdit = rootView.findViewById(R.id.search_input_v);
            inputRoot = rootView.findViewById(R.id.search_input_root_v);
            TextView inputText = rootView.findViewById(R.id.search_input_text_v);
            pageText = rootView.findViewById(R.id.search_movies_page_v);
            moviesRoot = rootView.findViewById(R.id.search_movies_root_v);
            contentRecycler = rootView.findViewById(R.id.search_content_list);
            flingListener = new PageFlingListener(this,contentRecycler);
            contentRecycler.addOnItemTouchListener(flingListener);

            // A stored value of -1 means no choice has been saved yet. If the read throws, the
            // type falls back to 0 and that value is written back.
            try {
                inputType = settings.getInt(getString(R.string.type_input_key), -1);
            } catch (Exception e) {
                e.printStackTrace();
                inputType = 0;
                settings.saveInt(getString(R.string.type_input_key), inputType);
            }
            try {
                keyType = settings.getInt(getString(R.string.type_key_key), -1);
            } catch (Exception e) {
                e.printStackTrace();
                keyType = 0;
                settings.saveInt(getString(R.string.type_key_key), keyType);
            }
            // With no saved input type, the device country chooses: "TW" gives zhuyin (1), and
            // anything else, including an unknown locale, gives pinyin (0).
            if (inputType == -1) {
                Locale locale = FocusHighlighter.getLocale();
                String language = locale == null ? "unknown" : locale.getCountry();
                inputType = language.equalsIgnoreCase("tw") ? 1 : 0;
                MLog.d(TAG, String.format("language = %s", language));
            }
            if (keyType == -1) {
                keyType = 0;
            }
            keyRecycler.setLayoutManager(keyLayoutManager);
            keyRecycler.addItemDecoration(keyDecoration);
            keyAdapter = new SearchKeyAdapter(keyRecycler);
            keyRecycler.setAdapter(keyAdapter);
            keyAdapter.addRvItemListener(keyItemListener);
            //添加电影
            contentRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            contentRecycler.addItemDecoration(new MovieItemDecoration(getContext()));
            movieAdapter = new SearchMovieAdapter(contentRecycler);
            contentRecycler.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieItemListener);
            // Triggers the first query at once. keyTyped is still false, so the handler reads the
            // edit text, which is empty at this point; searchKind still carries the hot-search
            // name.
            Utils.sendMsg(searchHandler, 32);
            pinyinTab.setOnClickListener(modeClickListener);
            zhuyinTab.setOnClickListener(modeClickListener);
            fullKeyTab.setOnClickListener(modeClickListener);
            t9KeyTab.setOnClickListener(modeClickListener);
            // Only the full and T9 tabs get the key listener, so DOWN from either of them enters
            // the key grid.
            fullKeyTab.setOnKeyListener(navKeyListener);
            t9KeyTab.setOnKeyListener(navKeyListener);

            // Builds the grid for the chosen types and puts focus on the active mode tab.
            refreshKeyLayout(true);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        //如果当前焦点在moviesRoot里面就规划到指向命中
        if (moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS && (movieAdapter != null ? movieAdapter.itemCount : 0) > 0) {
            moviesRoot.post(new Runnable() {
                @Override
                public void run() {
                    movieAdapter.setSelection(movieAdapter.selectedIndex);
                }
            });
        }
    }

    /**
     * Stops background loading and clears each helper's back-reference to this fragment. Queued
     * handler messages are removed. A message delivered later finds a null fragment and returns.
     * Not on onDestroyView: a page that covers this one takes its view, and Back brings back the
     * cached, wired view.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // VodHelper's running query and scan are stopped before the handler they report to is
        // released below.
        VodHelper.Ins().stopInitCkindMovies();
        VodHelper.Ins().stopScanMoviesForServer();
        // The popup window is dismissed before its key listener, views and fragment link are
        // cleared.
        if (t9Popup != null) {
            t9Popup.window.dismiss();
            if (t9Popup.keyListener != null) {
                t9Popup.keyListener.keypad = null;
                t9Popup.keyListener = null;
            }
            t9Popup.searchFragment = null;
            t9Popup.keyViews = null;
            t9Popup.view = null;
            t9Popup.window = null;
            t9Popup = null;
        }
        if (searchHandler != null) {
            searchHandler.fragment = null;
            // Passing null removes every queued message and callback, including a pending 200 ms
            // query posted by handleKeyInput.
            searchHandler.removeCallbacksAndMessages(null);
            searchHandler = null;
        }
        if (modeClickListener != null) {
            modeClickListener.fragment = null;
            modeClickListener = null;
        }
        if (navKeyListener != null) {
            navKeyListener.fragment = null;
            navKeyListener = null;
        }

        if (flingListener != null) {
            flingListener.onDetach();
            flingListener = null;
        }
    }

    /**
     * Every message is dropped once onDestroy has set fragment to null.
     */
    public static final class SearchHandler extends Handler {
        public VodSearchFragment fragment;

        public SearchHandler(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null)
                return;
            switch (msg.what) {
                // Message 32 stops any earlier load and scan, then starts a query for searchKind
                // with the current input type.
                case 32: {
                    //触发查询
                    //关闭初始化
                    VodHelper.Ins().stopInitCkindMovies();
                    //关闭扫描
                    VodHelper.Ins().stopScanMoviesForServer();//结束上次扫描
                    Log.d(TAG, "handleMessage: " + fragment.searchKind.getName());
                    Log.d(TAG, "handleMessage: " + fragment.inputType);
                    Log.d(TAG, "handleMessage: " + fragment.inputEdit.getText().toString());


                    // After typing or deleting, the pinyin buffer is the query. Otherwise the edit
                    // text is used; after an "empty" key both are blank, so the result is the
                    // same.
                    if (fragment.keyTyped) {
                        VodHelper.Ins().initCkindMovies(fragment.searchKind, fragment.getContext(), fragment.searchHandler, fragment.inputType, fragment.searchKeyBuffer.toString());
                        fragment.keyTyped = false;
                    } else {
                        VodHelper.Ins().initCkindMovies(fragment.searchKind, fragment.getContext(), fragment.searchHandler, fragment.inputType, fragment.inputEdit.getText().toString());
                    }
                    break;
                }
                // Message 41 only closes the T9 popup when one has been created.
                case 41: {
                    if (fragment.t9Popup != null)
                        fragment.t9Popup.window.dismiss();
                    break;
                }
                // Message 30 carries the results: the old list is cleared and replaced, itemCount
                // becomes 0 when the list is null, and LoadDatasTask is posted to run after the
                // notified grid has been laid out.
                case 30: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        if (fragment.movieAdapter != null) {
                            ArrayList<VODMovie> vodMovies = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            Log.d(TAG, "handleMessage: vodMovies" + vodMovies);
                            SearchMovieAdapter adapter = fragment.movieAdapter;
                            if (adapter.movies != null) {
                                adapter.movies.clear();
                                adapter.movies = null;
                            }
                            adapter.movies = vodMovies;
                            adapter.itemCount = vodMovies == null ? 0 : vodMovies.size();
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new LoadDatasTask(adapter));
                            int totalPages = data.getInt("TotalNum");
                            Log.d(TAG, "handleMessage: sds 0 "+totalPages);
                            fragment.totalPages = totalPages;
                            String info = data.getString(fragment.getString(R.string.page_info_key));
                            // Page 1 shows the page-info text sent with the results. Other pages
                            // are formatted with main_page_fmt from currentPage and totalPages,
                            // e.g. page 3 of 7 gives main_page_fmt(3, 7).
                            String pageInfo = fragment.currentPage != 1 ? fragment.getContext().getString(R.string.main_page_fmt, fragment.currentPage, totalPages) : info;
                            fragment.pageText.setText(pageInfo);
                        }
                    }
                    // Resetting lastKeyCode releases the paging guard in MovieItemListener, so the
                    // next UP or DOWN at the grid edge can request another page. This runs even
                    // when the message carries no data.
                    fragment.movieItemListener.lastKeyCode = -1;
                    break;
                }
                // Message 33 shows a positioned toast only when exactly four int parameters come
                // with it.
                case 33: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        String info = data.getString(fragment.getString(R.string.info_key));
                        int[] params = data.getIntArray(fragment.getString(R.string.toast_params_key));
                        int size = params != null ? params.length : 0;
                        if (size == 4)
                            FocusHighlighter.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                    }
                }
            }
        }
    }

    /**
     * Acts on key-down and repeat events only. It always returns false, so the framework still
     * applies its default handling to the key.
     */
    public static final class KeyNavListener implements View.OnKeyListener {
        public VodSearchFragment fragment;

        public KeyNavListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (fragment == null)
                return false;
            if (event.getAction() != KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        switch (v.getId()) {
                            case R.id.search_fullkey_v:
                            case R.id.search_t9key_v: {//在全拼和T9的键盘模板中
                                //将按键区域获取焦点
                                FocusHighlighter.setViewFocus(fragment.inputRoot, false, false);
                                FocusHighlighter.setViewFocus(fragment.keyRoot, false, false);
                                // The input and key rows are blocked from taking focus so that
                                // focus stays inside the key grid.
                                fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                fragment.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                FocusHighlighter.setViewFocus(fragment.keyRootFrame, true, false);
                                FocusHighlighter.setViewFocus(fragment.keyRecycler, true, true);
                                // Posting lets the focus change settle before the frame accepts
                                // focus in its children and the first key is selected.
                                fragment.keyRecycler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        fragment.keyAdapter.setSelection(0);
                                    }
                                });
                                break;
                            }

                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Each tab sets its type only when it differs and then rebuilds the grid without moving focus.
     * Clicking the tab that is already active does nothing, so the typed text is kept.
     */
    public static final class ModeTabClickListener implements View.OnClickListener {
        public VodSearchFragment fragment;

        public ModeTabClickListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            if (fragment == null)
                return;
            switch (v.getId()) {
                case R.id.search_fullkey_v: {
                    if (fragment.keyType != 0) {
                        fragment.keyType = 0;
                        fragment.refreshKeyLayout(false);
                    }
                    break;
                }
                case R.id.search_t9key_v: {
                    if (fragment.keyType != 1) {
                        fragment.keyType = 1;
                        fragment.refreshKeyLayout(false);
                    }
                    break;
                }
                case R.id.search_pinyin_v: {
                    if (fragment.inputType != 0) {
                        fragment.inputType = 0;
                        fragment.refreshKeyLayout(false);
                    }
                    break;
                }
                case R.id.search_zhuyin_v: {
                    if (fragment.inputType != 1) {
                        fragment.inputType = 1;
                        fragment.refreshKeyLayout(false);
                    }
                    break;
                }
            }
        }
    }

    //根据不同输入法模式调整键盘布局
    public final void refreshKeyLayout(boolean requestFocus) {
        // spanCount encodes the layout: 6 is the full keyboard, 3 is T9 and 0 hides the grid. An
        // inputType outside 0 to 2 falls to the default case with span 6 and no key array, which
        // leaves the grid with zero keys.
        SuperTextView modeTab = null;
        String[] keyboardArr = null;
        int spanCount = 3;
        switch (inputType) {
            case 0: {//拼音输入
                modeTab = pinyinTab;
                pinyinTab.setShowState(true);
                zhuyinTab.setShowState(false);
                // T9 key arrays are read from resources on every call, while the full-keyboard
                // arrays were cached in onCreate.
                if (keyType != 0) {
                    spanCount = 3;
                    keyboardArr = getResources().getStringArray(R.array.pinyin_key_t9);
                    fullKeyTab.setShowState(false);
                    t9KeyTab.setShowState(true);
                } else {
                    keyboardArr = pinyinKeys;
                    spanCount = 6;
                    fullKeyTab.setShowState(true);
                    t9KeyTab.setShowState(false);
                }
                break;
            }
            // With the grid hidden, modeTab stays null and the edit text takes focus instead.
            case 2: {//隐藏键盘
                spanCount = 0;
                pinyinTab.setShowState(false);
                zhuyinTab.setShowState(false);
                break;
            }
            case 1: {//注音输入
                spanCount = 3;
                modeTab = zhuyinTab;
                pinyinTab.setShowState(false);
                zhuyinTab.setShowState(true);
                if (keyType != 0) {
                    spanCount = 3;
                    keyboardArr = getResources().getStringArray(R.array.zhuyin_key_t9);
                    fullKeyTab.setShowState(false);
                    t9KeyTab.setShowState(true);
                } else {
                    spanCount = 6;
                    keyboardArr = zhuyinKeys;
                    fullKeyTab.setShowState(true);
                    t9KeyTab.setShowState(false);
                }
                break;
            }
            default: {
                spanCount = 6;
                break;
            }
        }
        // Every layout change clears both the visible text and the pinyin buffer, so they never
        // hold keys from the old key set. No new query is sent here.
        inputEdit.setText(EMPTY_STRING);
        searchKeyBuffer.setLength(0);
        if (spanCount == 0) {//隐藏
            keyRoot.setVisibility(View.INVISIBLE);
            keyRootFrame.setVisibility(View.INVISIBLE);
            FocusHighlighter.setViewFocus(inputEdit, true, true);
        } else {//切换
            if (inputEdit.isFocusable()) {
                FocusHighlighter.setViewFocus(inputEdit, false, false);
            }
            // The layout is derived from the span count: 3 selects the T9 padding and decoration,
            // and 6 selects the full-keyboard ones.
            boolean isT9Key = spanCount != 6;
            keyDecoration.fullKeyboard = !isT9Key;
            if (isT9Key)
                keyRecycler.setPadding(t9PaddingLeft, 0, t9PaddingRight, 0);
            else
                keyRecycler.setPadding(fullPaddingLeft, 0, fullPaddingRight, 0);
            // Both types are saved only when the grid is shown, so this method never persists the
            // hidden mode (2).
            settings.saveInt(getString(R.string.type_input_key), inputType);
            settings.saveInt(getString(R.string.type_key_key), keyType);
            keyRoot.setVisibility(View.VISIBLE);
            keyRootFrame.setVisibility(View.VISIBLE);
            keyLayoutManager.setSpanCount(spanCount);
            keyAdapter.keys = keyboardArr;
            keyAdapter.fullKeyboard = !isT9Key;
            keyAdapter.itemCount = keyboardArr != null ? keyboardArr.length : 0;
            keyAdapter.notifyDataSetChanged();
            if (requestFocus)
                FocusHighlighter.setViewFocus(modeTab, true, true);//呈现焦点效果
        }
    }


    /**
     * Handles selection, arrow keys and clicks on the key grid.
     */
    public static final class KeyItemListener implements RecyclerItemListener {
        public VodSearchFragment fragment;

        public KeyItemListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public final void onItemSelected(int index) {

            if (fragment == null)
                return;
            fragment.keyAdapter.selectedIndex = index;
        }

        @Override
        public final void onItemKey(View itemView, int position, KeyEvent e, int keyCode) {
            if (fragment == null)
                return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    position += 1;
                    // The key counts as the rightmost one when position+1 is a multiple of
                    // keyLayoutManager.getSpanCount(), or when it is the last key. For example, with a span count of 6,
                    // positions 5 and 11 qualify. Focus moves to the results only if there are
                    // any.
                    if (position % fragment.keyLayoutManager.getSpanCount() == 0 || position == fragment.keyAdapter.itemCount) {
                        if (fragment.movieAdapter.itemCount > 0) {
                            fragment.movieAdapter.setActive(true);
                            FocusHighlighter.setViewFocus(fragment.keyRootFrame, false, false);
                            FocusHighlighter.setViewFocus(fragment.keyRecycler, false, false);
                            fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            FocusHighlighter.setViewFocus(fragment.moviesRoot, true, false);
                            fragment.contentRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    fragment.movieAdapter.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Positions below keyLayoutManager.getSpanCount() leave the key grid for the input and tab
                    // row.
                    if (position < fragment.keyLayoutManager.getSpanCount()) {//切换到模式列表
                        FocusHighlighter.setViewFocus(fragment.keyRootFrame, false, false);
                        FocusHighlighter.setViewFocus(fragment.keyRecycler, false, false);
                        fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        // inputRoot takes focus first; the posted step then unblocks keyRoot and
                        // focuses it once that change has applied.
                        fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        FocusHighlighter.setViewFocus(fragment.inputRoot, true, false);
                        fragment.keyRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                FocusHighlighter.setViewFocus(fragment.keyRoot, true, true);
                            }
                        });

                    }
                    break;
                }
            }
        }

        @Override
        public final void onItemClick(View v, int position) {
            if (fragment == null)
                return;

            fragment.keyAdapter.selectedIndex = position;
            String val;
            try {
                val = fragment.keyAdapter.keys[fragment.keyAdapter.selectedIndex];
            } catch (Exception e) {
                e.printStackTrace();
                val = "";
                MLog.e("", "");
            }
            fragment.handleKeyInput(v, val, position);
        }
    }

    /**
     * lastKeyCode guards paging: after UP or DOWN has requested a page, the same key is ignored
     * until message 30 resets the field to -1.
     */
    public static final class MovieItemListener implements RecyclerItemListener {
        public int lastKeyCode = -1;
        public VodSearchFragment fragment;

        public MovieItemListener(VodSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int index) {
            // Focus the window hands to the grid while the page comes back is no selection.
            if (fragment == null || !fragment.isResumed())
                return;
            fragment.movieAdapter.selectedIndex = index;
        }

        @Override
        public final void onItemClick(View v, int position) {
            if (fragment == null)
                return;
            // Any failure, such as a null list or an out-of-range position, leaves movie null so
            // nothing opens.
            VODMovie movie = null;
            try {
                movie = (VODMovie) fragment.movieAdapter.movies.get(position);
            } catch (Exception e) {
            }
            if (movie != null) {
                FragmentActivity activity = fragment.getActivity();
                // The detail page opens only when the host activity is MainActivity, through its
                // changeFragment.
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).changeFragment(DetailFragment.newInstanceWithVoice(fragment.getContext(), movie, false));
            }
        }


        @Override
        public final void onItemKey(View itemView, int position, KeyEvent e, int keyCode) {
            if (fragment == null)
                return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {//向上翻页
                    // The top row is position < columnCount; with 4 columns that is positions 0 to
                    // 3. On page 1 the query is sent again for page 1.
                    if (position < fragment.movieAdapter.columnCount) {//当前位置位于最上一行
                        if (lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {//防止按键抖动
                            if (fragment.currentPage > 1)
                                --fragment.currentPage;
                            fragment.searchKind.setPid(fragment.currentPage);
                            VodHelper.Ins().initCkindMovies(fragment.searchKind, fragment.getContext(), fragment.searchHandler, fragment.inputType, fragment.searchKeyBuffer.toString());
                            lastKeyCode = keyCode;
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {//向下翻页
                    Log.d(TAG, "onItemKey: sdsd下一页");
                    // DOWN is skipped for a top-row item when the page has more than one row, or
                    // while a DOWN request is still pending. With 4 columns and 12 items, DOWN at
                    // position 2 is ignored and at position 5 pages forward; with 3 items,
                    // position 2 also pages. On the last page, page totalPages is queried again.
                    if (position < fragment.movieAdapter.columnCount && fragment.movieAdapter.columnCount < fragment.movieAdapter.itemCount || lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        break;
                    }
                    Log.d(TAG, "onItemKey: sdsd下一页");
                    if (fragment.currentPage < fragment.totalPages){
                        ++fragment.currentPage;
                    }
                    fragment.searchKind.setPid(fragment.currentPage);
                    VodHelper.Ins().initCkindMovies(fragment.searchKind, fragment.getContext(), fragment.searchHandler, fragment.inputType, fragment.searchKeyBuffer.toString());
                    lastKeyCode = keyCode;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {//到第一列的向左移动进入键盘
                    // The first column is position % columnCount == 0. Focus goes back to the
                    // first key, and the active-change listener is told that the results are
                    // inactive.
                    if (position % fragment.movieAdapter.columnCount == 0) {
                        fragment.movieAdapter.setActive(false);
                        SearchMovieAdapter adapter = fragment.movieAdapter;
                        SearchMovieAdapter.ActiveChangeListener activeListener = adapter.activeChangeListener;
                        if (activeListener != null) {
                            activeListener.onActiveChanged(adapter, false);
                        }
                        FocusHighlighter.setViewFocus(fragment.moviesRoot, false, false);
                        FocusHighlighter.setViewFocus(fragment.contentRecycler, false, false);
                        fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        FocusHighlighter.setViewFocus(fragment.keyRootFrame, true, false);
                        FocusHighlighter.setViewFocus(fragment.keyRecycler, true, true);
                        fragment.keyRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                fragment.keyAdapter.setSelection(0);
                            }
                        });
                    }
                    break;
                }

            }
        }
    }

    /**
     * Turns flings on the results grid into paging: a downward fling goes to the previous page and
     * an upward fling to the next one, with a toast at either end instead of a query.
     */
    public static final class PageFlingListener extends FlingGestureListener {
        public VodSearchFragment fragment;

        public PageFlingListener(VodSearchFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public final void onFlingDown() {
            MLog.d(TAG, "onFlingDown");
            if (fragment.movieAdapter.itemCount > 0) {
                if (fragment.currentPage == 1) {
                    String info = "已经是第一页了";
                    Toast.makeText(fragment.getContext(), info, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fragment.currentPage > 1)
                    --fragment.currentPage;
                fragment.searchKind.setPid(fragment.currentPage);
                VodHelper.Ins().initCkindMovies(fragment.searchKind, fragment.getContext(), fragment.searchHandler, fragment.inputType, fragment.searchKeyBuffer.toString());
            }
        }

        @Override
        public final void onFlingUp() {
            MLog.d(TAG, "onFlingUp");
            if (fragment.movieAdapter.itemCount > 0) {
                // At the last page a toast is shown and no query is sent; otherwise currentPage
                // moves up by at most one before the query.
                if (fragment.currentPage == fragment.totalPages) {
                    String info = "已经是最后一页了";
                    Toast.makeText(fragment.getContext(), info, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fragment.currentPage < fragment.totalPages)
                    ++fragment.currentPage;
                fragment.searchKind.setPid(fragment.currentPage);
                VodHelper.Ins().initCkindMovies(fragment.searchKind, fragment.getContext(), fragment.searchHandler, fragment.inputType, fragment.searchKeyBuffer.toString());
            }
        }

        @Override
        public final void onDetach() {
            super.onDetach();
            fragment = null;
        }

        @Override
        public final void onFlingLeft() {

        }

        @Override
        public final void onFlingRight(View child) {

        }
    }
    private static final String EMPTY_STRING = "";
    /**
     * Key strings are handled in four ways: "del" removes the last key, "empty" clears all, a
     * string longer than one character opens the T9 popup, and a single character is typed. Every
     * path except an empty-buffer return or the popup resets paging and schedules a query.
     */
    public final void handleKeyInput(View keyView, String keyName, int position) {
        int len = searchKeyBuffer.length();
        final String EMPTY = "empty", DEL_STR = "del";

        MLog.d(TAG, String.format("handleLetterAndNumberKeyContnt keyStr=%s position=%d", keyName, position));
        if (DEL_STR.equals(keyName)) {//删除
            if (len == 0)
                return;
            // end is the edit-text length. In pinyin mode one buffer character is removed. In
            // zhuyin mode the last symbol's pinyin length is removed instead, e.g. a buffer of
            // length 5 whose last symbol maps to two letters gives start = 3.
            int start = len - 1, end = inputEdit.length();
            // Deletes the last key from the edit text and its pinyin (one or more letters in
            // zhuyin mode) from the buffer.
            if (inputType == 1)
                start = len - zhuyinToPinyin[Arrays.asList(zhuyinKeys).indexOf(inputEdit.getText().toString().substring(end - 1))].length();
            inputEdit.getText().delete(end - 1, end);
            searchKeyBuffer.setLength(start);
            // The query that follows takes the buffer, as after a typed key.
            keyTyped = true;

        } else if (EMPTY.equals(keyName)) {//清空
            if (len == 0)
                return;
            searchKeyBuffer.setLength(0);
            inputEdit.setText(EMPTY_STRING);
        } else {
            // A T9 key string opens the popup so the user can pick one of its characters.
            if (keyName.length() > 1) {//弹出popupWindow
                if (t9Popup == null) {
                    t9Popup = new T9KeypadWindow(this);
                }
                if (!TextUtils.isEmpty(keyName)) {
                    // Newlines are removed. The first loop puts one character in each popup slot
                    // and the second blanks the rest up to max = 5, e.g. "ABC" fills slots 0 to 2
                    // and blanks slots 3 and 4.
                    String keys = keyName.replaceAll("\n", "");
                    int count = keys.length();
                    final int max = 5;
                    int i = 0;
                    while (i < count) {
                        t9Popup.keyViews[i].setText(String.valueOf(keys.charAt(i)));
                        ++i;
                    }
                    while (i < max) {
                        t9Popup.keyViews[i].setText(EMPTY_STRING);
                        ++i;
                    }
                }
                t9Popup.view.setBackgroundResource(R.drawable.bg_t9_default);
                int[] location = new int[2];
                keyView.getLocationOnScreen(location);
                // The popup is placed at the key's screen position minus the popup's own offsets.
                t9Popup.window.showAtLocation(keyView, Gravity.NO_GRAVITY,
                        location[0] - t9Popup.offsetX, location[1] - t9Popup.offsetY);
                // Opening the popup sends no query.
                return;
            } else {
                keyTyped = true;

                // The edit text shows keyName, while the buffer gets its pinyin by position:
                // pinyinKeys in pinyin mode and zhuyinToPinyin in zhuyin mode.
                if (inputType == 0) {
                    searchKeyBuffer.append(pinyinKeys[position]);
                } else if (inputType == 1) {
                    searchKeyBuffer.append(zhuyinToPinyin[position]);
                }
                inputEdit.getText().append(keyName);
            }
        }
        //清空缓存
        searchKind.setName(searchKeyBuffer.length() == 0 ? defaultKindName : searchKeyBuffer.toString());
        // The cached page total is reset and SEARCH_CACHE is set to 1 in the NEW_VOD_SP
        // preferences before the new query.
        searchKind.setCachePageTotalNum(0);
        SPUtils.getInstance("NEW_VOD_SP").put("SEARCH_CACHE", 1);
        // Every edit restarts the results at page 1.
        currentPage = 1;
        searchKind.setPid(1);
        // The query message is sent after 200 ms instead of at once.
        Utils.sendMsg(searchHandler, 32, 200L);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onLeave() {
        super.onLeave();
    }

}
