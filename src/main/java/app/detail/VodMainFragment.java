/*
 * Builds the on-demand browsing screen: a parent-kind list on the left, a child-kind list on the
 * right and a six-column movie grid. Views and adapters are kept in fields, so a rebuilt view
 * reuses them. Selections in the lists and flings on the grid stop running VodHelper loads and
 * start new ones, each handed mainHandler. MainHandler chains the steps by message code: 28 fills
 * the parent list and scans its child kinds, 29 fills the child list and sends 32, 32 loads movies
 * for currentKind, and 30 fills the grid and its headers. currentKind and filterHolder are state
 * shared by the listeners and the handler. onExecDestroy stops the loads and drops the
 * back-references held by the handler, adapters and listeners.
 */
package app.detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.exact.VodHelper;
import com.models.vod.newvod.MainActivity;
import com.utils.AppMain;

import app.vod.ui.FilterWindow;
import app.vod.ui.MainMenuWindow;
import app.vod.ui.MovieItemDecoration;
import app.velneno.KindAdapter;
import app.velneno.ParentKindAdapter;
import app.velneno.KindMovieAdapter;
import base.BaseFragment;
import gesture.FlingGestureListener;
import listener.RecyclerItemListener;
import speech.SpeechManager;
import core.ActivityStack;
import focus.FocusHighlighter;

import java.util.ArrayList;

public final class VodMainFragment extends BaseFragment {
    public static final String TAG = VodMainFragment.class.getSimpleName();

    /**
     * Kind passed at construction, possibly null. Null shows the left parent list; non-null hides
     * that list, and case 28 preselects the matching parent.
     */
    public VODKind kind;
    public MainActivity mainActivity;
    public View rootView;
    public VodHelper vodHelper;
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;
    public TextView rightKindTextView;
    public TextView pageInfoTextView;
    public RecyclerView contentList;
    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public ImageView voiceButton;
    public TextView tipsView;

    public KindAdapter kindRightAdapter;
    public KindMovieAdapter contentAdapter;
    public ParentKindAdapter kindLeftAdapter;

    /**
     * Open filter window, or null. While it is non-null, hasFilter is true, so case 32 and the
     * fling loads use its keyword, and case 32 also uses its kind.
     */
    public FilterWindow filterHolder;
    public MainMenuWindow popupWindow;
    /**
     * Listeners are created in onCreate and registered on the adapters in onCreateView.
     */
    public MovieScrollListener scrollListener;
    public LeftKindListener leftKindListener;
    public ContentItemListener contentListener;
    public RightKindListener rightKindListener;
    /**
     * Child kind whose movies the grid shows. It is set by the right list or by case 29, replaced
     * by filterHolder.kind in case 32 while a filter is open, and read by flings to load further
     * pages.
     */
    public VODKind currentKind;
    /**
     * Created in onCreate and handed to every VodHelper load; its pending messages are removed in
     * onExecDestroy.
     */
    public MainHandler mainHandler;

    /**
     * kind may be null, which means no preselected parent and a visible left list.
     */
    public VodMainFragment(VODKind kind) {
        this.kind = kind;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        // Handler and listeners must exist before onCreateView, where the adapters register these
        // listeners.
        mainHandler = new MainHandler(this);
        leftKindListener = new LeftKindListener(this);
        contentListener = new ContentItemListener(this);
        rightKindListener = new RightKindListener(this);
        new ArrayList<>();
        // Singleton kept in a field so that onExecDestroy can stop its loads.
        vodHelper = VodHelper.Ins();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");
        FragmentActivity parentActivity = getActivity();
        if (mainActivity == null) {
            // Cast throws ClassCastException if the host activity is not a MainActivity.
            mainActivity = (MainActivity) getActivity();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vod_main_fragment, container, false);
        }
        if (kindLeftRoot == null) {
            kindLeftRoot = this.rootView.findViewById(R.id.main_kind_l_root);
        }
        if (kindRightRoot == null) {
            kindRightRoot = rootView.findViewById(R.id.main_kind_r_root);
        }
        if (contentRoot == null) {
            contentRoot = rootView.findViewById(R.id.main_content_root);
        }
        if (rightKindTextView == null) {
            rightKindTextView = rootView.findViewById(R.id.main_content_kind_v);
        }
        if (pageInfoTextView == null) {
            pageInfoTextView = rootView.findViewById(R.id.main_content_page_v);
        }
        if (kindLeftList == null) {
            kindLeftList = rootView.findViewById(R.id.main_kind_l_list);
            // Both kind lists scroll vertically, one item per row.
            kindLeftList.setLayoutManager(new LinearLayoutManager(parentActivity, RecyclerView.VERTICAL, false));
        }
        if (kindRightList == null) {
            kindRightList = rootView.findViewById(R.id.main_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(parentActivity, RecyclerView.VERTICAL, false));
        }
        if (contentList == null) {
            contentList = rootView.findViewById(R.id.main_content_list);
            // Six movie columns per row.
            contentList.setLayoutManager(new GridLayoutManager(parentActivity, 6));
            contentList.addItemDecoration(new MovieItemDecoration(getContext()));
        }
        //左边列表
        if (kindLeftAdapter == null) {
            // Adapters take the listeners built in onCreate, so clicks and selections reach the
            // listener classes below.
            kindLeftAdapter = new ParentKindAdapter(kindLeftList);
            kindLeftList.setAdapter(kindLeftAdapter);
            kindLeftAdapter.addRvItemListener(leftKindListener);
        }
        //右边列表
        if (kindRightAdapter == null) {
            kindRightAdapter = new KindAdapter(kindRightList);
            kindRightList.setAdapter(kindRightAdapter);
            kindRightAdapter.addRvItemListener(rightKindListener);
        }
        if (voiceButton == null) {
            voiceButton = rootView.findViewById(R.id.voice_btn);
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SpeechManager mgr = SpeechManager.getInstance();
                    // Speech starts only once SpeechManager reports its init is over; otherwise a
                    // toast shows the not-ready string.
                    if (mgr.isInitOver()) {
                        mgr.start(requireActivity());
                    } else {
                        String tips = requireActivity().getString(R.string.speech_not_work_no_init_over);
                        AppMain.showToast(tips);
                    }
                }
            });
        }
        // Grid focus starts enabled; case 30 turns it off when a page comes back empty while the
        // grid is active.
        if (contentAdapter == null) {
            contentAdapter = new KindMovieAdapter(contentList);
            contentList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(contentListener);
            contentAdapter.setFocusEnabled(true);
        }
        if (scrollListener == null) {
            scrollListener = new MovieScrollListener(this, contentList);
        }
        // Removing before adding leaves exactly one registration, even when onCreateView runs
        // again on the reused list.
        contentList.removeOnItemTouchListener(scrollListener);
        contentList.addOnItemTouchListener(scrollListener);
        if (tipsView == null) {
            tipsView = this.rootView.findViewById(R.id.main_tips_v);
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsPopup();
            }
        });
        //展示分类列表
        if (UsrInfo.Ins().isLoginOK()) {
            // Kinds are requested only for a logged-in user, and only while either kind list is
            // still empty, so showing a reused view does not fetch them again.
            if (kindLeftAdapter != null && kindRightAdapter != null
                    && (kindLeftAdapter.dataSize <= 0 || kindRightAdapter.dataSize <= 0)) {
                VodHelper.Ins().scanMediaKindsForServer(getContext(), mainHandler);
            }
        }
        // With no preset kind the user picks the parent on the left; with one, the left list stays
        // hidden.
        if (kind == null) {
            kindLeftRoot.setVisibility(View.VISIBLE);
        } else {
            kindLeftRoot.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.vod_main_fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    /**
     * Handles the child-kind list. A click or a selection of a new row switches currentKind and
     * reloads the grid; a position equal to curPosition is ignored, so the same row reported twice
     * loads once.
     */
    public static final class RightKindListener implements RecyclerItemListener {
        public VodMainFragment fragment;

        public RightKindListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View childView, final int position) {
            VodMainFragment ref = fragment;
            if (ref == null) {
                return;
            }
            // FOCUS_BLOCK_DESCENDANTS on the right root marks the list as inactive. The adapter's
            // selection focus is then requested only for the span of this click and cleared at the
            // end.
            boolean focusIn = false;
            if (ref.kindRightRoot.getDescendantFocusability() ==
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                focusIn = true;
            }
            if (focusIn) {
                ref.kindRightAdapter.requestSelectionFocus();
            }
            // Movie loads for the old kind are stopped before curPosition and currentKind move to
            // the new row.
            if (position != ref.kindRightAdapter.curPosition) {
                VodHelper helper = VodHelper.Ins();
                helper.stopScanMoviesForServer();
                helper.stopInitCkindMovies();
                ref.kindRightAdapter.curPosition = position;
                ref.currentKind = ref.kindRightAdapter.getItem(position);
                // The filter window belongs to the previous kind. Dismissing it, clearing its
                // references and nulling filterHolder makes hasFilter false, so case 32 loads the
                // new currentKind rather than filterHolder.kind.
                if (ref.filterHolder != null) {
                    ref.filterHolder.dismiss();
                    ref.filterHolder.listener = null;
                    ref.filterHolder.context = null;
                    ref.filterHolder.adapter = null;
                    ref.filterHolder.rootView = null;
                    ref.filterHolder = null;
                }
                // Message 32 goes through Utils.sendMsg with 100L; MainHandler then starts
                // initCkindMovies.
                Utils.sendMsg(fragment.mainHandler, 32, 100L);
            }
            if (focusIn) {
                ref.kindRightAdapter.clearSelectionFocus();
            }
        }

        @Override
        public void onItemSelected(int position) {
            MLog.d(TAG, "CKind onItemSelected " + position);
            VodMainFragment ref = fragment;
            if (ref == null) {
                return;
            }
            // Same switch as onItemClick, without the focus request around it.
            if (position != ref.kindRightAdapter.curPosition) {
                VodHelper helper = VodHelper.Ins();
                helper.stopScanMoviesForServer();
                helper.stopInitCkindMovies();
                ref.kindRightAdapter.curPosition = position;
                ref.currentKind = ref.kindRightAdapter.getItem(position);
                if (ref.filterHolder != null) {
                    ref.filterHolder.dismiss();
                    ref.filterHolder.listener = null;
                    ref.filterHolder.context = null;
                    ref.filterHolder.adapter = null;
                    ref.filterHolder.rootView = null;
                    ref.filterHolder = null;
                }
                Utils.sendMsg(fragment.mainHandler, 32, 100L);
            }
        }

        /**
         * Key events on the child list are not handled here.
         */
        @Override
        public void onItemKey(View childView, int position, KeyEvent event, int keyCode) {
        }
    }

    /**
     * Grid listener: a click opens the movie's detail screen, and a selection records the position
     * that onResume restores.
     */
    public static final class ContentItemListener implements RecyclerItemListener {
        public VodMainFragment fragment;

        public ContentItemListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View childView, int position) {
            VodMainFragment ref = fragment;
            if (ref == null) {
                return;
            }
            VODMovie movie = ref.contentAdapter.getItem(position);
            // A position with no movie, or a host that is not a MainActivity, makes the click do
            // nothing.
            if (movie != null) {
                FragmentActivity activity = ref.getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity ma = (MainActivity) activity;
                    ma.changeFragment(DetailFragment.newInstance(ref.getContext(), movie));
                }
            }
        }

        @Override
        public void onItemKey(View childView, int position, KeyEvent event, int keyCode) {
        }

        @Override
        public void onItemSelected(int position) {
            VodMainFragment ref = fragment;
            if (ref == null) {
                return;
            }
            // Stored even when unchanged, so onResume reselects the last highlighted movie.
            ref.contentAdapter.curPosition = position;
        }
    }

    /**
     * Handles the parent-kind list. A new position stops movie loads and asks VodHelper.scanCkind
     * for that parent's child kinds, passing mainHandler; case 29 handles the child kinds.
     */
    public static final class LeftKindListener implements RecyclerItemListener {
        public VodMainFragment fragment;

        public LeftKindListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View childView, int position) {
            VodMainFragment ref = fragment;
            if (ref == null) {
                return;
            }
            // The same blocked-root check as the right list: focus is requested only while this
            // click runs, then cleared.
            boolean focusIn = false;
            if (ref.kindLeftRoot.getDescendantFocusability() ==
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                focusIn = true;
            }
            if (focusIn) {
                ref.kindLeftAdapter.requestSelectionFocus();
            }
            // Reselecting the current parent neither stops loads nor rescans.
            if (position != ref.kindLeftAdapter.curPosition) {
                VodHelper helper = VodHelper.Ins();
                helper.stopScanMoviesForServer();
                helper.stopInitCkindMovies();
                ref.kindLeftAdapter.curPosition = position;
                VodHelper.Ins().scanCkind(ref.getContext(), ref.mainHandler,
                        ref.kindLeftAdapter.getItem(position));
            }
            if (focusIn) {
                ref.kindLeftAdapter.clearSelectionFocus();
            }
        }

        @Override
        public void onItemKey(View childView, int position, KeyEvent event, int keyCode) {
        }

        @Override
        public void onItemSelected(int position) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            VodMainFragment ref = fragment;
            if (ref == null) {
                return;
            }
            if (position != ref.kindLeftAdapter.curPosition) {
                VodHelper helper = VodHelper.Ins();
                helper.stopScanMoviesForServer();
                helper.stopInitCkindMovies();
                ref.kindLeftAdapter.curPosition = position;
                VodHelper.Ins().scanCkind(ref.getContext(), ref.mainHandler,
                        ref.kindLeftAdapter.getItem(position));
            }
        }
    }

    /**
     * Turns vertical flings on the grid into further page loads for currentKind; a long press
     * opens the tips menu.
     */
    public static final class MovieScrollListener extends FlingGestureListener {
        public VodMainFragment fragment;

        public MovieScrollListener(VodMainFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public void onFlingUp() {
            MLog.d(TAG, "onFlingUp");
            // Running scans are stopped before the next page is requested.
            VodHelper helper = VodHelper.Ins();
            helper.stopScanMoviesForServer();
            helper.stopScanMovies();
            VodMainFragment ref = fragment;
            // Nothing loads until a child kind has been chosen. With a filter open its keyword
            // goes with the request; otherwise the empty string does. The fourth argument is true
            // here and false in onFlingDown, the only difference between the two flings.
            if (ref.currentKind != null) {
                String filterKeyword = "";
                if (ref.hasFilter()) {
                    filterKeyword = ref.filterHolder.keyword;
                }
                helper.scanMovies(ref.currentKind, ref.getContext(),
                        true, false, ref.mainHandler,
                        3, filterKeyword);
            }
        }

        @Override
        public void onFlingDown() {
            VodHelper vodHelper = VodHelper.Ins();
            vodHelper.stopScanMoviesForServer();
            vodHelper.stopScanMovies();
            VodMainFragment ref = fragment;
            if (ref.currentKind != null) {
                String filterKeyword = "";
                if (ref.hasFilter()) {
                    filterKeyword = ref.filterHolder.keyword;
                }
                vodHelper.scanMovies(ref.currentKind, ref.getContext(),
                        false, false, ref.mainHandler,
                        3, filterKeyword);
            }
        }

        @Override
        public void onFlingIdle() {
        }

        /**
         * A long press opens the same menu as tapping the tips view.
         */
        @Override
        public void onLongPress(View childView) {
            fragment.showTipsPopup();
        }

        /**
         * Called from onExecDestroy after the base release, so that the listener no longer reaches
         * the fragment.
         */
        @Override
        public void release() {
            super.release();
            fragment = null;
        }
    }

    /**
     * The menu window is built on first use and reused; each call shows it centred over rootView.
     */
    public final void showTipsPopup() {
        if (popupWindow == null) {
            popupWindow = new MainMenuWindow(this);
        }
        popupWindow.window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Restores the remembered selection in the area whose root has FOCUS_AFTER_DESCENDANTS. The
     * code uses that value to mark the active area and FOCUS_BLOCK_DESCENDANTS for the others. The
     * grid is checked first, then the right list, then the left list.
     */
    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int size = 0;
            if (contentAdapter != null) {
                size = contentAdapter.dataSize;
            }
            // An empty adapter has no row to select, so nothing is posted. Otherwise setSelection
            // is posted to run on a later pass of the main loop, not inside onResume.
            if (size > 0) {
                contentList.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdapter.setSelection(contentAdapter.curPosition);
                    }
                });
            }
        } else if (kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int size = 0;
            if (kindRightAdapter != null) {
                size = kindRightAdapter.dataSize;
            }
            if (size > 0) {
                kindRightList.post(new Runnable() {
                    @Override
                    public void run() {
                        kindRightAdapter.setSelection(kindRightAdapter.curPosition);
                    }
                });
            }
        } else if (kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int size = 0;
            if (kindLeftAdapter != null) {
                size = kindLeftAdapter.dataSize;
            }
            if (size > 0) {
                kindRightList.post(new Runnable() {
                    @Override
                    public void run() {
                        kindLeftAdapter.setSelection(kindLeftAdapter.curPosition);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void onExecStop() {
        super.onExecStop();
        MLog.d(TAG, "execExStop");
    }

    /**
     * Teardown: unregister from ActivityStack, stop loads, then release windows, adapters, the
     * scroll listener and the handler.
     */
    @Override
    public void onExecDestroy() {
        super.onExecDestroy();
        MLog.d(TAG, "execExDestroy");
        final ActivityStack sMgr = ActivityStack.getInstance();
        sMgr.unregister(this);
        // Loads are stopped before vodHelper is nulled, since this is the only reference used for
        // them here.
        vodHelper.stopInitCkindMovies();
        vodHelper.stopScanMoviesForServer();
        vodHelper = null;
        if (popupWindow != null) {
            popupWindow.release();
            popupWindow = null;
        }
        if (kindLeftAdapter != null) {
            kindLeftAdapter.itemListener = null;
            kindLeftAdapter.recyclerView = null;
            kindLeftAdapter.clearDatas();
            kindLeftAdapter = null;
        }
        if (scrollListener != null) {
            scrollListener.release();
            scrollListener = null;
        }
        if (kindRightAdapter != null) {
            kindRightAdapter.release();
            kindRightAdapter = null;
        }
        // removeCallbacksAndMessages(null) drops every pending message and runnable. Nulling
        // fragment makes handleMessage return early for any message still delivered.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.fragment = null;
            mainHandler = null;
        }
    }

    /**
     * True while a filter window is attached; that decides whether loads use its keyword.
     */
    public final boolean hasFilter() {
        return filterHolder != null;
    }

    /**
     * Created without a Looper argument in onCreate, so it is bound to the main thread's Looper,
     * and every case runs on the UI thread.
     */
    public static final class MainHandler extends Handler {
        public VodMainFragment fragment;

        public MainHandler(VodMainFragment f) {
            this.fragment = f;
        }

        @Override
        public void handleMessage(Message msg) {
            // After onExecDestroy clears fragment, every message is ignored.
            VodMainFragment ref = fragment;
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                // parent kinds loaded
                case 28: {
                    Bundle data = msg.getData();
                    if (data != null) {
                        if (ref.kindLeftAdapter != null) {
                            ArrayList<VODKind> arrayList =
                                    data.getParcelableArrayList(ref.getString(R.string.load_datas));
                            int size = 0;
                            if (arrayList != null) {
                                size = arrayList.size();
                            }
                            int index = 0;
                            // Preselects the constructor's kind. indexOf uses VODKind.equals, and
                            // a miss (-1) falls back to 0. Example: for the list [A, B, C], kind B
                            // gives index 1, while a kind D not in the list gives -1 and then 0.
                            if (size > 0 && ref.kind != null) {
                                index = arrayList.indexOf(ref.kind);
                            }
                            if (index < 0) {
                                index = 0;
                            }
                            ref.kindLeftAdapter.setDatas(arrayList, index);
                            // Child kinds are requested only when the list received data, and for
                            // the preselected parent.
                            if (ref.kindLeftAdapter.dataSize > 0) {
                                VodHelper helper = VodHelper.Ins();
                                helper.scanCkind(ref.getContext(), ref.mainHandler, ref.kindLeftAdapter.getItem(index));
                            }
                        }
                    }
                    // Message 42 goes to the activity's parent handler even when the bundle or the
                    // adapter was missing.
                    if (ref.mainActivity != null) {
                        Utils.sendMsg(ref.mainActivity.getParentHandler(), 42);
                    }
                    break;
                }
                // child kinds loaded
                case 29: {
                    Bundle data = msg.getData();
                    if (data == null) {
                        break;
                    }
                    if (ref.kindRightAdapter != null) {
                        ArrayList<VODKind> arrayList =
                                data.getParcelableArrayList(ref.getString(R.string.load_datas));
                        // A new child list always starts at row 0, matching currentKind set just
                        // below.
                        int index = 0;
                        ref.kindRightAdapter.setDatas(arrayList, index);
                    }
                    // The first child kind becomes currentKind, and message 32 loads its movies.
                    if (ref.kindRightAdapter.dataSize > 0) {
                        ref.currentKind = ref.kindRightAdapter.getItem(0);
                        // A filter set on the old child kinds would override the new ones in 32.
                        ref.filterHolder = null;
                        Utils.sendMsg(ref.mainHandler, 32);
                    }
                    break;
                }
                // movies of the current kind loaded
                case 30: {
                    Bundle data = msg.getData();
                    if (data == null) {
                        break;
                    }
                    if (ref.contentAdapter != null) {
                        boolean needRightFocus = false;
                        ArrayList<VODMovie> arrayList =
                                data.getParcelableArrayList(ref.getString(R.string.load_datas));
                        int index = 0;
                        ref.contentAdapter.setDatas(arrayList, index);
                        // An empty page while the grid is the active area moves focus to the right
                        // kind list. Grid focus and its selection are turned off and its root set
                        // to block; needRightFocus is false for the grid calls and true for the
                        // right-list calls.
                        if (ref.contentAdapter.dataSize <= 0) {
                            if (ref.contentRoot.getDescendantFocusability() ==
                                    ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                ref.contentAdapter.setFocusEnabled(false);
                                ref.contentAdapter.clearSelection();
                                //disable content list focus
                                FocusHighlighter.changeViewFocus(ref.contentRoot, needRightFocus, false);
                                FocusHighlighter.changeViewFocus(ref.contentList, needRightFocus, false);
                                ref.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                //set right kind focus to true
                                needRightFocus = true;
                                FocusHighlighter.changeViewFocus(ref.kindRightRoot, needRightFocus, false);
                                FocusHighlighter.changeViewFocus(ref.kindRightList, needRightFocus, true);
                                // The right root is reopened to descendants in a posted runnable,
                                // deferred to a later loop pass, and then the adapter requests
                                // focus for its selected row.
                                ref.kindRightList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        fragment.kindRightAdapter.requestSelectionFocus();
                                    }
                                });
                            }
                        }
                        Resources res = ref.getResources();
                        // The header uses two text sizes, split after the first '|'. Example: for
                        // "Movies|12", indexOf gives 6, incremented to 7, so "Movies|" gets the
                        // big size and "12" the small one. Without '|', indexOf gives -1,
                        // incremented to 0, so the big span is empty and all the text is small.
                        // Page info is set only when the kind text exists.
                        String kindDescr = data.getString(ref.getString(R.string.kind_info_key));
                        if (kindDescr != null) {
                            String pageInfo = data.getString(res.getString(R.string.page_info_key));
                            int spaceIndex = kindDescr.indexOf("|");
                            spaceIndex++;
                            SpannableString sstr = new SpannableString(kindDescr);
                            AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_big_textsize));
                            sstr.setSpan(span, 0, spaceIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (spaceIndex < 0) {
                                spaceIndex = 0;
                            }
                            span = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.vod_main_kind_small_textsize));
                            sstr.setSpan(span, spaceIndex, sstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ref.rightKindTextView.setText(sstr);
                            ref.pageInfoTextView.setText(pageInfo);
                        }
                    }
                    break;
                }
                // load movies of the current child kind
                case 32: {
                    // While a filter is open, its kind and keyword replace currentKind and the
                    // empty keyword, and currentKind keeps the filter's kind afterwards.
                    String filterKeyword = "";
                    if (ref.hasFilter()) {
                        ref.currentKind = ref.filterHolder.kind;
                        filterKeyword = ref.filterHolder.keyword;
                    }
                    VodHelper helper = VodHelper.Ins();
                    helper.initCkindMovies(ref.currentKind, ref.getContext(), ref.mainHandler, 3, filterKeyword);
                    break;
                }
                // show toast
                case 33: {
                    String msgTxt;
                    final Bundle data = msg.getData();
                    if (data != null) {
                        final String key = ref.getString(R.string.info_key);
                        msgTxt = data.getString(key);
                        int[] params = data.getIntArray(ref.getString(R.string.toast_params_key));
                        // The toast is shown only when exactly four ints are present, passed in
                        // order to FocusHighlighter.showToast. A missing bundle or any other count
                        // shows nothing.
                        if (params != null && params.length == 4) {
                            FocusHighlighter.showToast(ref.getActivity(),
                                    msgTxt, params[0], params[1],
                                    params[2], params[3]);
                        }
                    }
                    break;
                }
                // filter datas loaded
                case 46: {
                    // Only the category list reaches the filter window, and only while one is
                    // open.
                    final Bundle data = msg.getData();
                    if (data != null) {
                        final String key0 = ref.getString(R.string.load_filter_category_datas);
                        ArrayList categoryData = data.getParcelableArrayList(key0);
                        final String key1 = ref.getString(R.string.load_filter_area_datas);
                        data.getParcelableArrayList(key1);
                        final String key2 = ref.getString(R.string.load_filter_language_datas);
                        data.getParcelableArrayList(key2);
                        if (ref.filterHolder != null) {
                            ref.filterHolder.setCategoryDatas(categoryData);
                        }
                    }
                    break;
                }
                // Other message codes are ignored.
                default:
                    break;
            }
        }
    }
}
