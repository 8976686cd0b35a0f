/*
 * Hosts the VOD screens and routes between them. onCreate reads the intent to pick the first
 * fragment: a home page, a category, sub-category or search screen, or the detail screen of a
 * single movie. Speech keys start recognition through SpeechManager, whose results return through
 * onActivityResult, and requests to open another app type start this activity again or open the
 * playback or live activity. The back key is first offered to a full-screen player in a
 * DetailFragment at the top of ActivityStack; otherwise, with one fragment left, the activity
 * stops and destroys itself.
 */
package com.models.vod.newvod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import voice.AppType;

import com.NewVod.dom.Movie_list;
import com.android.ygq.kankantv.R;
import com.datas.live.DelayedFocusRunnable;
import com.linklib.data.UsrInfo;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.exact.VodHelper;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.voiceprj.datas.MeanParser;

import base.BaseFragment;

import app.convert.DetailConverter;
import app.detail.DelayedFocusTask;
import app.detail.DetailFragment;
import app.detail.HomePage;
import app.detail.SubKindFragment;
import app.detail.VodMainFragment;
import app.detail.VodSearchFragment;

import logging.ExceptionLogger;

import core.ActivityStack;
import focus.FocusHighlighter;

import speech.SpeechManager;

import app.vod.tasks.VodTaskManager;

import app.velneno.SelectableListView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private View contentV;

    private VodTaskManager exActer;

    private Bundle othAppBundle;

    private MainHandler mHandler;

    @Override
    public final void execExStop() {
        MLog.d(TAG, "execExStop");
    }

    @Override
    public final void onExWindowChanged(boolean hasFocus) {

    }

    /**
     * Tears down in order: this activity's ActivityStack entries, then the VodHelper instance, and
     * only then the activity itself.
     */
    @Override
    public final void execExDestroy() {

        MLog.d(TAG, "execExDestroy");

        ActivityStack.getInstance().clear(this);

        VodHelper.Ins().release();

        this.finish();
    }

    @Override
    public Handler getParentHandler() {
        return null;
    }

    public static final class MainHandler extends Handler {
    }

    // 其他应用打开处理
    @Override
    public boolean handleAppLunch(MeanParser meanParser, Bundle bundle) {
        // When the stack counts exactly one entry, it is cleared for this activity before the jump
        // is started.
        try {
            if (ActivityStack.getInstance().count == 1) {
                ActivityStack.getInstance().clear(this);
            }

            // The jump name must match an AppType constant; an unknown or null name throws, is
            // caught below, and makes the method return false. A constant with no case here still
            // returns true without starting anything.
            switch (AppType.valueOf(meanParser.getJumpAppName())) {
                case VOD:
                    Log.d(TAG, "handleAppLunch: " + bundle.getParcelable(getString(R.string.speech_mean_parser)));
                    // A VOD jump starts a new MainActivity on top of this one, carrying the same
                    // bundle.
                    this.startActivityWithBundle(MainActivity.class, bundle);
                    break;
                case PLAYBACK:
                    this.startActivityWithBundle(PlaybackAct.class, bundle);
                    break;
                case LIVE:
                    this.startActivityWithBundle(LiveAct.class, bundle);
                    break;
                default:
                    break;
            }

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A null bundle starts the target without extras; results for request code 0 are ignored by
     * onActivityResult, which acts only on 65534.
     */
    public final void startActivityWithBundle(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent, 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.d(TAG, "onActivityResult " + data + " requestCode " + requestCode);
        // Only request code 65534 with result data is handled, and the recognized phrases in the
        // standard speech results extra go to SpeechManager as a VOD request.
        if (requestCode == 65534 && data != null) {
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            SpeechManager.getInstance().handleResults(this, AppType.VOD, null, stringArrayListExtra);
        }
    }

    /**
     * Holds the VodMainFragment only on the onCreate paths that create one; the search, sub-kind
     * and home page paths leave it null.
     */
    private VodMainFragment mainKindFragment;
    private UsrInfo usrInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: 点播首页0");
        setContentView(R.layout.vod_activity_main);
        MLog.d(TAG, "onCreate " + this);
        enableAutoStart(false);
        execDNS(false);
        contentV = findViewById(android.R.id.content);
        Intent itt = getIntent();
        Log.d(TAG, "onCreate: VOD_MAIN vod_main " + itt.getStringExtra(getString(R.string.vod_main)));
        // A vod_main string extra of any value opens the home page; only when it is absent is the
        // load_datas parcelable examined.
        if (itt.getStringExtra(getString(R.string.vod_main)) == null) {
            Parcelable parcelableObj = itt.getParcelableExtra(getString(R.string.load_datas));
            Log.d(TAG, "onCreate: parcelableObj" + parcelableObj);

            // For a VODKind the pid check comes first, so a pid of 2147483646 opens the sub-kind
            // list even if the kid is 2147483645, which otherwise opens search. Every other kind
            // opens the main category screen, and the two early returns skip setting
            // mainKindFragment.
            if (parcelableObj instanceof VODKind) {
                Log.d(TAG, "onCreate: VODKind");
                VODKind vod = (VODKind) parcelableObj;
                int kId = vod.getKid();
                if (vod.getPid() == 2147483646) {
                    SubKindFragment subFragment = new SubKindFragment(vod);
                    super.changeFragment(subFragment);
                    return;
                }
                if (kId == 2147483645) {
                    VodSearchFragment searchFragment = new VodSearchFragment();
                    super.changeFragment(searchFragment);
                    return;
                }
                mainKindFragment = new VodMainFragment(vod);
                super.changeFragment(mainKindFragment);
            } else if (parcelableObj instanceof Movie_list) {
                Log.d(TAG, "onCreate: VODMovieMainFragment");
                // A VodMainFragment is still created and kept in mainKindFragment here, although
                // the detail fragment is the one shown.
                mainKindFragment = new VodMainFragment(null);
                Movie_list movieList = (Movie_list) parcelableObj;
                VODMovie vodMovie = null;
                if (movieList != null) {
                    // If the conversion throws, vodMovie stays null and the detail fragment is
                    // still opened with it.
                    try {
                        VODMovie movie = new VODMovie();
                        movie.setTitle(movieList.getName());
                        movie.setKid(movieList.getType_id_1());
                        movie.setId(movieList.getId());
                        String vodPic = movieList.getVod_pic();
                        // relative poster paths are resolved against the current VOD host
                        movie.setImg(!TextUtils.isEmpty(vodPic) && !vodPic.startsWith("http")
                                ? HostUtil.Ins().getCurVodHost() + vodPic : vodPic);
                        movie.setPid(movieList.getVod_id());
                        movie.setSubtitles("");
                        vodMovie = movie;
                    } catch (Exception e) {
                        ExceptionLogger.log(e, new StringBuilder("MovieLIstCastVodMovie: "), "a");
                    }
                }
                DetailFragment fragment = DetailFragment.newInstanceWithVoice(this, vodMovie, false);
                changeFragment(fragment);
            } else {
                // Any other or missing parcelable opens the main category screen with no kind.
                Log.d(TAG, "onCreate: VODMovie null");
                mainKindFragment = new VodMainFragment(null);
                super.changeFragment(mainKindFragment);
            }
        } else {
            HomePage homePage = new HomePage();
            super.changeFragment(homePage);
        }

    }

    @Override
    public final void onPause() {
        super.onPause();

        MLog.d(TAG, "onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + event + " " + keyCode);
        // Menu, search and key code 217 all start voice recognition, or show a tip while
        // SpeechManager is not yet initialized; the key is then still passed on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
            case 217:
                if (SpeechManager.getInstance().isInited()) {
                    SpeechManager.getInstance().startRecognize(this);
                } else {
                    String tip = getString(R.string.speech_not_work_no_init_over);
                    AppMain.showToast(tip);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                ActivityStack activityStack = ActivityStack.getInstance();
                int count = activityStack.count;
                BaseFragment topFragment = null;
                // The top of the stack is the last fragment, at index count - 1. An empty stack
                // leaves topFragment null, so the detail handling below is skipped.
                if (count != 0) {
                    topFragment = activityStack.fragments.get(count - 1);
                }
                Log.d(TAG, "onBackPressed " + topFragment);
                if (topFragment instanceof DetailFragment) {
                    DetailFragment detailFragment = (DetailFragment) topFragment;
                    Log.d(TAG, "onBackPressed " + detailFragment.movie);
                    Log.d("DetailFragment", "onKeyBack");
                    int width = detailFragment.videoRoot.getLayoutParams().width;
                    boolean consumed = false;
                    // the player fills the screen
                    if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        Log.d("DetailFragment", "onKeyBack MATCH_PARENT");
                        // With neither the menu nor the control overlay showing, back leaves full
                        // screen: the episode list first moves to the page of the playing episode,
                        // then focus is restored and the video is scaled back down.
                        if (!detailFragment.menuRoot.isShown() && !detailFragment.ctrlRoot.isShown()) {
                            Log.d("DetailFragment", "onKeyBack MATCH_PARENT false");
                            int playPos = detailFragment.movie.getPlayPos();
                            // There are 40 episodes per page, so playPos 87 gives page 2.
                            int page = playPos / DetailConverter.PAGE_SIZE;
                            SelectableListView pageList = detailFragment.episodeAdapter;
                            // The page sync runs only when the visible page differs: the select
                            // listener is told with false, the selection is cleared with -1, the
                            // source list is refreshed and the episode listener gets the new page
                            // index.
                            if (pageList.curPage != page) {
                                SelectableListView.OnSelectListener listener = pageList.selectListener;
                                if (listener != null) {
                                    listener.onSelect(pageList, false);
                                }
                                detailFragment.episodeAdapter.setCurPage(page);
                                detailFragment.episodeAdapter.setSelIndex(-1);
                                detailFragment.sourceAdapter.notifyDataSetChanged();
                                DetailFragment.ItemListener pageCallback = detailFragment.episodeListener;
                                if (pageCallback != null) {
                                    // Integer division truncates toward zero, so page is negative
                                    // only for a playPos of -40 or less, and max clamps that case
                                    // to 0.
                                    pageCallback.onItemSelected(Math.max(page, 0));
                                }
                            }
                            // With descendants focusable, the video loses its highlight and focus
                            // moves later through a DelayedFocusRunnable posted to jsRoot, which
                            // runs after this key event and gets the play position. Otherwise
                            // focus goes to rootView, unless it is missing or is the video itself,
                            // in which case the video keeps focus.
                            if (detailFragment.jsRoot.getDescendantFocusability()
                                    == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                FocusHighlighter.setFocus(detailFragment.videoRoot, false, false);
                                detailFragment.jsRoot.post(
                                        new DelayedFocusRunnable(detailFragment, playPos, 3));
                            } else {
                                View view = detailFragment.rootView;
                                if (view != null && view != detailFragment.videoRoot) {
                                    Utils.changeViewFocus(view, true, true);
                                    FocusHighlighter.setFocus(detailFragment.videoRoot, false, false);
                                } else {
                                    FocusHighlighter.setFocus(detailFragment.videoRoot, true, true);
                                }
                            }
                            detailFragment.scaleVideo(false);
                        } else {
                            Log.d("DetailFragment", "onKeyBack MATCH_PARENT this.ctrlRootV.isShown()");
                            // An open control overlay is hidden first. Only when the overlay is
                            // not shown is a visible menu closed, by sending message 57 (the
                            // menu's own close) to uiHandler.
                            if (detailFragment.ctrlRoot.isShown()) {
                                detailFragment.ctrlRoot.setVisibility(View.INVISIBLE);
                                detailFragment.videoView.post(new DelayedFocusTask(detailFragment, 0));
                            } else if (detailFragment.menuRoot.getVisibility() == View.VISIBLE) {
                                Utils.sendMsg(detailFragment.uiHandler, 57);
                            }
                        }
                        // Every back press while the player fills the screen is consumed here, so
                        // the activity is never closed from full screen.
                        consumed = true;
                    }

                    if (consumed) {
                        return true;
                    }
                }

                // Reached when the top is not a full-screen detail player; with exactly one
                // fragment left, the activity is stopped and destroyed before the key goes on to
                // the superclass.
                if (ActivityStack.getInstance().count == 1) {
                    this.execStop();
                    this.execDestroy();
                }
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStart() {
        super.onStart();

        MLog.d(TAG, "onStart");
    }

    /**
     * Only logs after the superclass handling, like onStart and onPause.
     */
    @Override
    public final void onResume() {
        super.onResume();

        MLog.d(TAG, "onResume");
    }
}
