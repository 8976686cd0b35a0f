/*
 * Runs the home screen of a TV-style app. At creation it loads native and player libraries,
 * initializes the shared VodTaskManager singleton, wires focus, click and key listeners onto the
 * menu buttons, the five movie tiles and the category row, and submits background tasks. Task
 * results come back through ActListener, which packs them into Messages for MainHandler; the
 * handler runs on the main thread, updates views, loads category and movie data, and opens or
 * closes the login, pay and account dialogs. Most dialogs live in a single field, and their show
 * method first dismisses any earlier instance. The static listener classes reach the activity
 * through a public field and static getters, and execExDestroy clears several of those fields so
 * later callbacks return early.
 */
package com.renbevia;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NewVod.dom.Movie_list;
import com.models.vod.exact.VodHelper;
import com.android.ygq.kankantv.R;
import com.bumptech.glide.Glide;
import com.googletranslationer.db.GoogleTranslationer;
import com.linklib.data.Dev;
import com.linklib.data.UsrInfo;
import com.linklib.dns.DNSCtrlActivity;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.stx.xhb.androidx.XBanner;
import com.renbevia.crlive.CRLiveAct;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.views.MarqueeView;
import com.views.PayLoginQRCodeActPage;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import adapters.HomeTopRvAdapter;
import core.ActivityStack;
import core.LocaleUtils;
import app.detail.DetailFragment;
import detail.DnsListener;
import detail.FocusListeners;
import dialogs.CardDialog;
import dialogs.ChangePsDialog;
import dialogs.UpdateDialog;
import dialogs.SettingPopup;
import dialogs.PayExpireTipsDialog;
import dialogs.PayInputCardDialog;
import dialogs.PayLoginErrTipsDialog;
import dialogs.PayLoginOpDialog;
import dialogs.PayPersonalCenterDialog;
import dialogs.PayRegOpDialog;
import dialogs.PayRegTipsDialog;
import dialogs.SignInRegisterDialog;
import dialogs.UserCentreDialog;
import app.vod.tasks.VodTaskManager;
import base.BaseFragment;
import home.ActDismissListener;
import home.ButtonFocusRunnable;
import home.CrLiveListener;
import home.CrVodListener;
import home.DialogCloseListener;
import home.DialogResultListener;
import home.ExitListener;
import home.HomeKindsRunnable;
import home.ImgListRunnable;
import home.LogoutListener;
import home.PayOrChangeListener;
import link.core.LinkManager;
import othapp.OthAppFragment;
import pay.PayLoginSelDialog;
import speech.SpeechManager;
import ui.AnimHelper;
import ui.BannerItem;
import ui.HomeItemDecoration;
import ui.ScaleAnimUtils;
import voice.AppType;
import voice.MeanType;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Extends BaseActivity, which the exit dialog assigns to a DNSCtrlActivity variable, so
 * enableAutoStart and execDNS come from that chain; execExStop and execExDestroy below override
 * its stop and destroy hooks.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "WinTV31/Main";

    public static final int defaultFlag;

    static {
        // The static block runs when the class is loaded, so the native library is in place before
        // init_2, outQRText or releaseApp can be called; if it cannot be found, loading the class
        // fails with UnsatisfiedLinkError.
        defaultFlag = 0;
        System.loadLibrary("cherry");
    }

    /**
     * Set to true in onCreate; execExStop and execExDestroy return at once unless it is true.
     */
    private boolean actIsTaskRoot;
    /**
     * Holds the act_restart flag read from the saved state in onCreate; when it is true, native
     * init, player library loading and MGlideModule wiring are all skipped.
     */
    private AtomicBoolean isRestarted;

    /**
     * Dismissed and cleared by the static hidePayDialog after a successful card payment reported
     * in PAY_RESULT.
     */
    private AlertDialog payDialog;
    /**
     * Progress spinner shown by showLoginDialog; a LOGIN_DIALOG message with arg1 1 opens it and
     * arg1 0 closes it.
     */
    private ProgressDialog loginDialog;
    /**
     * These three strings go to VodTaskManager.init in onCreate along with the backend address,
     * and comIdStr is logged before and after the init_2 native call.
     */
    private String comIdStr = "9999";
    private String keyStr = "forcetv";
    private String confStr = "conf";

    private boolean isMobile;
    private VodHelper vodHelper;
    private VodTaskManager exActer;
    private ScaleAnimUtils scaleAnimUtils;
    private NetReceiver netReceiver;
    private XBanner xBanner;
    private MxBannerAdapter mxBannerAdapter;
    private TextView timeV ;//文字
    private TextView dateV ;
    /**
     * The three tile arrays have five slots each and are index-parallel: slot i of root, image and
     * text belong to the same tile, which LOAD_HOME_MOVIES, handleMovieClick and the focus
     * listener all depend on.
     */
    private ImageView[] movieImgVArr;
    private TextView[] movieTextVArr;
    private FrameLayout[] movieRootVArr;
    private ImageButton liveV;
    private ImageButton vodV;
    private ImageButton playbackV;
    private ImageButton setV;
    private ImageButton userV;
    private Button langV;
    private RecyclerView topRv;
    private MarqueeView scrollV;
    private FrameLayout mainScrollRootV;
    private ImageView netImgV;
    private TextView mainUsrInfoV;
    private HomeTopRvAdapter homeTopRvAdapter;
    private FocusChangeListener mOnFocusChangeListener;
    private ClickListener mOnClickListener;
    private KeyListener mOnKeyListener;
    private AdapterItemListener mOnAdapterItemListener;
    private ActListener mOnActListener;
    /**
     * Created in onCreate on the main thread, so every message posted to it is handled there,
     * including messages posted from task callbacks.
     */
    private MainHandler mHandler;
    private SimpleDateFormat dateFormat;
    private SignInRegisterDialog signInRegisterDialog;

    private UserCentreDialog userCentreDialog;

    private PayLoginSelDialog payLoginSelDialog;
    private PayLoginOpDialog payLoginOpDialog;
    private PayRegTipsDialog payRegTipsDialog;
    private PayRegOpDialog payRegOpDialog;
    private PayPersonalCenterDialog payPersonalCenterDialog;

    private AlertDialog crdialog;
    private StringBuilder keyBuilder;

    private ChangePsDialog changePsDialog;
    private Dialog actDialog;
    private PayLoginErrTipsDialog payLoginErrTipsDialog;
    private PayInputCardDialog payInputCardDialog;

    private PayExpireTipsDialog payExpireTipsDialog;

    /**
     * Static so the handler can reach it through an activity reference; nulling the field after
     * dismiss makes a second call do nothing.
     */
    public static void hideLoginDialog(MainActivity act) {
        if (act.loginDialog != null) {
            act.loginDialog.dismiss();
            act.loginDialog = null;
        }
    }//hideLoginDialog loginDialog关闭
    public static void hidePayDialog(MainActivity act) {
        if (act.payDialog != null) {
            act.payDialog.dismiss();
            act.payDialog = null;
        }
    }//hidePayDialog payDialog关闭
    /**
     * First closes the four dialogs that hideAllDialogs covers, then shows an uncancelable spinner
     * that stays up until LOGIN_RESULT posts LOGIN_DIALOG with arg1 0.
     */
    public static void showLoginDialog(MainActivity act) {
        act.hideAllDialogs();
        act.loginDialog = ProgressDialog.show(act, "",
                AppMain.res().getString(R.string.logining));
        act.loginDialog.setCancelable(false);
    }//showLoginDialog  loginDialog显示

    // 调用C++
    private native void init_2();

    /**
     * The order of steps matters: the handler has to exist before the LOGIN_DIALOG message is
     * posted and before it is passed to the translator task, and VodTaskManager is initialized
     * before the ActListener is attached and before any task is submitted to it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actIsTaskRoot = true;
        // Keeps the display awake for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
///enableAutoStart自启动、execDns
        enableAutoStart(false);
        // DNS handling starts switched off; the DNS button in the exit dialog later flips it based
        // on Utils.getDnsStatus.
        execDNS(false);

        // A null saved state means a fresh launch, which gives false; otherwise the boolean stored
        // under the act_restart string key is used, and it defaults to false when the key is
        // absent.
        isRestarted = new AtomicBoolean((savedInstanceState == null) ? false
                : savedInstanceState.getBoolean(getString(R.string.act_restart)));
        MLog.d(TAG, "expire=" + UsrInfo.Ins().getExpire());
        // This one-time setup runs only on a fresh launch: the native init, clearing Glide's
        // memory cache, and loading the player libraries, which persist in the process across a
        // recreation.
        if (!isRestarted.get()) {
            Log.d(TAG,"onCreateInitcmid: "+comIdStr);
            init_2();
            Log.d(TAG,"onCreateInitcmidlast: "+comIdStr);
            Log.d(TAG,"onCreateInitkeyStr: ***");

            Log.d(TAG, "onCreate: Dev ***");
            Glide.get(AppMain.ctx()).clearMemory();
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // With this pattern the output is the time, a space, the weekday, a line break, then
        // year-month-day without zero padding; updateDateTime relies on the single space to split
        // the time from the rest.
        dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", LocaleUtils.getLocale());

        mHandler = new MainHandler(this);
        // arg1 1 asks the handler to show the login spinner; it is handled once the main thread
        // gets back to its message loop, after onCreate returns.
        Utils.sendMsgArg1(mHandler, 1, MainHandler.LOGIN_DIALOG);

        scaleAnimUtils = new ScaleAnimUtils();

        // VodTaskManager is a process-wide singleton that ActListener, the handler and
        // execExDestroy also use; manual mode is set here and switched off in INIT_TIME_TASK
        // before it restarts the init task.
        exActer = VodTaskManager.getInstance();
        Log.d(TAG, "onCreate: ExActnew完成");
        exActer.setManually(true);

        Log.d(TAG, "onCreate: exacaterInit执行之前");
        Log.d(TAG, "onCreate: cmmidStr" + comIdStr);

        String HOST = "http://api.tvhost.example/api/endpoint";
        Log.d(TAG, "onCreate: HOST " + HOST);

        String fileProviderPck = "com.android.ygq.kankantv.fileprovider";
        // Hands the backend address, the three strings above and the file-provider authority to
        // the task manager, before the listener below is attached.
        exActer.init(AppMain.ctx(), HOST, comIdStr, keyStr, confStr, fileProviderPck, "live", true,16166161);// 初始化
        mOnActListener = new ActListener(this);
        exActer.addActListener(mOnActListener);
        vodHelper = VodHelper.Ins();

        // Five slots, one for each movie tile, indexes 0 through 4.
        movieRootVArr = new FrameLayout[4+1];
        movieImgVArr = new ImageView[4+1];
        movieTextVArr = new TextView[4+1];
///findViewById 【查找控件】
        netImgV = findViewById(R.id.home_net_img_v);
        timeV = findViewById(R.id.home_time_v);
        dateV = findViewById(R.id.home_date_v);

        movieRootVArr[0] = findViewById(R.id.home_movies_root_v);
        movieRootVArr[1] = findViewById(R.id.home_movies1_root_v);
        movieRootVArr[2] = findViewById(R.id.home_movies2_root_v);
        movieRootVArr[3] = findViewById(R.id.home_movies3_root_v);
        movieRootVArr[4] = findViewById(R.id.home_movies4_root_v);
        movieImgVArr[0] = findViewById(R.id.home_movies_img_v);
        movieImgVArr[1] = findViewById(R.id.home_movies1_img_v);
        movieImgVArr[2] = findViewById(R.id.home_movies2_img_v);
        movieImgVArr[3] = findViewById(R.id.home_movies3_img_v);
        movieImgVArr[4] = findViewById(R.id.home_movies4_img_v);
        movieTextVArr[0] = findViewById(R.id.home_movies_text_v);
        movieTextVArr[1] = findViewById(R.id.home_movies1_text_v);
        movieTextVArr[2] = findViewById(R.id.home_movies2_text_v);
        movieTextVArr[3] = findViewById(R.id.home_movies3_text_v);
        movieTextVArr[4] = findViewById(R.id.home_movies4_text_v);
        liveV = findViewById(R.id.home_live_v);

        vodV = findViewById(R.id.home_vod_v);
        playbackV = findViewById(R.id.home_playback_v);
        setV = findViewById(R.id.home_set_v);
        topRv = findViewById(R.id.home_top_rv);
        userV = findViewById(R.id.home_user_v);
        mainUsrInfoV = findViewById(R.id.main_usr_info_v);
        mainScrollRootV = findViewById(R.id.main_scroll_root_v);
        scrollV = findViewById(R.id.main_scroll_text_v);
        xBanner = this.findViewById(R.id.home_ad_root_v);
        // The adapter is attached even though the banner is hidden right away, so the default item
        // set below can still load if the banner is shown later.
        mxBannerAdapter = new MxBannerAdapter(this);
        xBanner.loadImage(mxBannerAdapter);
        xBanner.setVisibility(View.GONE);
        Log.d(TAG,"onCreate: MainActivity 数据加载：");
        {
            // Seeds the banner with a single local drawable item, so it has data before any remote
            // images arrive.
            List<BannerItem> bannerData = new ArrayList<>(1);
            BannerItem bannerItem = new BannerItem();
            bannerItem.imgRes = R.drawable.home_def_ad;
            bannerItem.type = 1;
            bannerData.add(bannerItem);
            xBanner.setBannerData(bannerData);
            // The category row scrolls horizontally; the adapter is given the RecyclerView, and
            // execExDestroy clears that reference again.
            topRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            topRv.addItemDecoration(new HomeItemDecoration(this));
            homeTopRvAdapter = new HomeTopRvAdapter(this);
            topRv.setAdapter(homeTopRvAdapter);
            homeTopRvAdapter.recyclerView = topRv;
            mOnAdapterItemListener = new AdapterItemListener(this);
            homeTopRvAdapter.addRvItemListener(mOnAdapterItemListener);
            scrollV.setTextColor(Color.WHITE);
            scrollV.setTextSize(getResources().getDimension(R.dimen.main_scroll_text_size));
            scrollV.setTextSpeed(0.8f);
            // The welcome text stays on screen until a SHOW_SCROLL_TEXT message carrying a notice
            // bundle replaces it.
            scrollV.setContent(AppMain.res().getString(R.string.welcome_to));
        }

        mOnFocusChangeListener = new FocusChangeListener(this);
        mOnClickListener = new ClickListener(this);
        mOnKeyListener = new KeyListener(this);

        // All five menu buttons share one focus listener and one click listener; the scroll area
        // gets only the click listener, and only the user button gets the key listener.
        liveV.setOnFocusChangeListener(mOnFocusChangeListener);
        vodV.setOnFocusChangeListener(mOnFocusChangeListener);
        setV.setOnFocusChangeListener(mOnFocusChangeListener);
        playbackV.setOnFocusChangeListener(mOnFocusChangeListener);
        userV.setOnFocusChangeListener(mOnFocusChangeListener);

        liveV.setOnClickListener(mOnClickListener);
        vodV.setOnClickListener(mOnClickListener);
        setV.setOnClickListener(mOnClickListener);
        playbackV.setOnClickListener(mOnClickListener);
        userV.setOnClickListener(mOnClickListener);
        mainScrollRootV.setOnClickListener(mOnClickListener);


        userV.setOnKeyListener(mOnKeyListener);
///MovieRootV
        for (int i = 0; i < movieRootVArr.length; i++) {
            movieRootVArr[i].setOnClickListener(mOnClickListener);
        }

        keyBuilder = new StringBuilder();
        // MGlideModule keeps static references to the task manager and app context; they are set
        // only on a fresh launch, and execExDestroy clears them.
        if (!isRestarted.get()) {
            MGlideModule.linkManager = exActer;
            MGlideModule.appContext = getApplicationContext();
            LinkManager am = MGlideModule.linkManager;
            if (am != null) {
                am.addActListener(new MGlideModule.LinkListener(null));
            }
        }

        // Posting to the view defers the focus action until the view has been attached and laid
        // out.
        liveV.post(new androidx.activity.PostedFocusAction(this, 17));

        // 取消上一次的翻译初始化任务后重新提交
        Future<?> future = exActer.translatorFuture;
        // Only one translator init task is tracked on the shared manager: any earlier future is
        // cancelled and any earlier task cleared before a new one is submitted, so a recreated
        // activity leaves no stale task bound to an old handler.
        if (future != null) {
            future.cancel(true);
            exActer.translatorFuture = null;
        }
        VodTaskManager.TranslatorInitTask translatorTask = exActer.translatorTask;
        if (translatorTask != null) {
            translatorTask.clear();
            exActer.translatorTask = null;
        }
        exActer.translatorTask = new VodTaskManager.TranslatorInitTask(this, mHandler);
        exActer.translatorFuture = exActer.submitTask(exActer.translatorTask);

        // The category row starts invisible while the scroll notice area is shown.
        topRv.setVisibility(View.INVISIBLE);
        mainScrollRootV.setVisibility(View.VISIBLE);
        scrollV.setVisibility(View.VISIBLE);

        // This message has no bundle, so the SHOW_SCROLL_TEXT case only logs it, and the welcome
        // text set above stays.
        Utils.sendMsg(mHandler, MainHandler.SHOW_SCROLL_TEXT);

    }
    public static native void outQRText(Context context, String userid);

    private native void releaseApp();

    @Override
    public final void onStart() {
        super.onStart();
        // The MGlideModule class lock guards the shared paused flag while image loading resumes.
        synchronized (MGlideModule.class) {
            MGlideModule.paused = false;
            MGlideModule.resume();
        }

        // Attaches the listener again on every start, because execExStop detaches it.
        exActer.addActListener(mOnActListener);
        // Fills in the clock right away instead of waiting for the first time-tick broadcast.
        updateDateTime();
        // The receiver object is created once and reused after execExStop unregisters it;
        // execExDestroy is what clears it.
        if (netReceiver == null) {
            netReceiver = new NetReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Connectivity changes update the network icon, while time, time-zone and per-minute tick
        // broadcasts refresh the clock.
        Utils.registerReceiverImpl(this, netReceiver, intentFilter);

        // A fresh notice fetch is submitted on every start and reports through mHandler.
        exActer.submitTask(new VodTaskManager.NoticeFetchTask(mHandler));
    }

    /**
     * Handles keys that reach the activity: Down from a menu button moves focus to the scroll
     * notice, Back opens an exit dialog and consumes the key, and voice keys start speech input.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                Log.d(TAG, "onKeyDown: KEYCODE_DPAD_DOWN");
                View focus = getCurrentFocus();
                // When nothing has focus, NO_ID matches no case, so the key goes straight to the
                // default handling.
                switch (focus == null ? View.NO_ID : focus.getId()) {
                    case R.id.home_vod_v:
                    case R.id.home_set_v:
                    case R.id.home_playback_v:
                    case R.id.home_live_v:
                    case R.id.home_user_v:
                        Log.d(TAG, "onKeyDown: KEYCODE_DPAD_DOWN " + focus.getId());
                        {
                            // Focus moves to the scroll container; blocking descendant focus keeps
                            // focus on the container itself.
                            AnimHelper.focus(mainScrollRootV);
                            mainScrollRootV.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            AnimHelper.focus(scrollV);
                        }
                }
                break;
            }
            //按下返回键时的做法
            case KeyEvent.KEYCODE_BACK: {
                Log.d(TAG, "onKeyDown: KEYCODE_BACK");

                UsrInfo info = UsrInfo.Ins();
                int versionCode = -1;
                try {
                    // If the package lookup fails, versionCode stays at -1.
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName;
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // If the lookup fails, the version field in the dialog shows an empty string.
                    versionName = "";
                }
                String usrID = info.getUsrID();
                // The dialog is created before the button listeners so that they can capture it
                // for dismissing.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                View alertDialogLayout = LayoutInflater.from(this).inflate(R.layout.exit_layout, null);
                TextView alertDialogVer = alertDialogLayout.findViewById(R.id.alert_dialog_ver);
                TextView alertDialogUsr = alertDialogLayout.findViewById(R.id.alert_dialog_usr);
                Button btnPos = alertDialogLayout.findViewById(R.id.alert_dialog_btn_pos);
                Button btnNeg = alertDialogLayout.findViewById(R.id.alert_dialog_btn_neg);
                Button btnDns = alertDialogLayout.findViewById(R.id.dns_btn);
                alertDialogVer.setText(versionName);
                alertDialogUsr.setText(usrID);
                btnPos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the exit finishes the activity, which brings in the base
                        // class teardown.
                        MainActivity.this.finish();
                    }
                });

                btnNeg.setOnClickListener(new DismissClickListener(dialog));

                btnDns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        DNSCtrlActivity activity = MainActivity.this;
                        activity.enableAutoStart(false);
                        // Turns DNS mode to the opposite of its current status; for example, if
                        // getDnsStatus returns true, execDNS receives false.
                        activity.execDNS(!Utils.getDnsStatus(activity));
                    }
                });
                // The window background and custom content are set after show(), replacing the
                // AlertDialog's default look with exit_layout.
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                dialog.getWindow().setContentView(alertDialogLayout);
                // Focus on the confirm button is posted so it is applied after the dialog content
                // has been laid out.
                btnPos.post(new ButtonFocusRunnable(btnPos, 0));

                // Returning true consumes Back, so the default handler does not finish the
                // activity; only the confirm button does that.
                return true;
            }
            // Key code 217, Search and Menu all start voice input; speech results come back
            // through onActivityResult with SpeechManager.REQ_SPEECH.
            case 217:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MENU: {

                if (SpeechManager.getInstance().isReady()) {
                    SpeechManager.getInstance().startListening(this);
                } else {
                    SpeechManager.getInstance();
                    AppMain.showToast(getString(R.string.speech_not_work_no_init_over));
                }
                break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the four dialogs that hideAllDialogs covers and shows an uncancelable sign-in and
     * register dialog with a transparent window background.
     */
    public void showSignInRegisterDialog() {//showSignInRegisterDialog 注册与登陆界面
        hideAllDialogs();
        signInRegisterDialog = new SignInRegisterDialog(this);
        signInRegisterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        signInRegisterDialog.setCancelable(false);
        signInRegisterDialog.show();
    }//hideSignInRegisterDialog注册与登陆界面隐藏
    public void hideSignInRegisterDialog() {
        if (signInRegisterDialog != null) {
            signInRegisterDialog.dismiss();
            signInRegisterDialog = null;
        }
    }
    /**
     * Width and height come from dimension resources and are cast to whole pixels; the size is
     * applied after show().
     */
    public void showPayRegTipsDialog() {
        hidePayRegTipsDialog();

        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_reg_tips_layout_w);
        int h = (int) res.getDimension(R.dimen.pay_reg_tips_layout_h);

        payRegTipsDialog = new PayRegTipsDialog(this);
        payRegTipsDialog.setCancelable(false);
        payRegTipsDialog.show();
        payRegTipsDialog.getWindow().setLayout(w, h);
    }//hidePayRegTipsDialog 注册Tip隐藏
    public void hidePayRegTipsDialog() {
        if (payRegTipsDialog != null) {
            payRegTipsDialog.dismiss();
            payRegTipsDialog = null;
        }
    }

    public static void bounceLiveView(MainActivity mtv) {
        AnimHelper.bounce(mtv.liveV);
    }

    /**
     * Opens the QR-code login page as an activity with request code Integer.MAX_VALUE.
     */
    public void showPayLoginQRCodeDialog() {
        Intent i = new Intent(this, PayLoginQRCodeActPage.class);
        startActivityForResult(i, Integer.MAX_VALUE);
    }

    public void showPayRegOpDialog() {
        hidePayRegOpDialog();

        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_reg_op_layout_w);
        int h = (int) res.getDimension(R.dimen.pay_reg_op_layout_h);

        payRegOpDialog = new PayRegOpDialog(this);
        payRegOpDialog.setCancelable(false);
        payRegOpDialog.show();
        payRegOpDialog.getWindow().setLayout(w, h);
        // Result codes from this dialog go to DialogResultListener with mode 1, while the
        // card-input dialog uses mode 0.
        payRegOpDialog.regListener(new DialogResultListener(this, 1));
    }
    public void hidePayRegOpDialog() {
        if (payRegOpDialog != null) {
            payRegOpDialog.dismiss();
            payRegOpDialog = null;
        }
    }

    public void hidePayPersonalCenterDialog() {
        if (payPersonalCenterDialog != null) {
            payPersonalCenterDialog.dismiss();
            payPersonalCenterDialog = null;
        }
    }

    /**
     * Reuses the login dialog width with the register-card height, and moves focus to the input
     * button so remote-control navigation starts there.
     */
    public void showPayLoginSelDialog() {
        hidePayLoginSelDialog();

        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_login_op_layout_w);
        int h = (int) res.getDimension(R.dimen.register_card_layout_height);

        payLoginSelDialog = new PayLoginSelDialog(this);
        payLoginSelDialog.setCancelable(false);
        payLoginSelDialog.show();
        payLoginSelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        payLoginSelDialog.getWindow().setLayout(w, h);

        View btn = payLoginSelDialog.findViewById(R.id.pay_login_sel_input_v);
        if (btn != null) {
            // Both calls are made so the button can take focus even when the device is in touch
            // mode.
            btn.requestFocusFromTouch();
            btn.requestFocus();
        }
    }
    public void hidePayLoginSelDialog() {
        if (payLoginSelDialog != null) {
            payLoginSelDialog.dismiss();
            payLoginSelDialog = null;
        }
    }
    /**
     * This is the only pay dialog that is left cancelable, and it reuses the expire-tips
     * dimensions.
     */
    public void showPayPersonalCenterDialog() {
        hidePayPersonalCenterDialog();

        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_expire_tips_layout_w);
        int h = (int) res.getDimension(R.dimen.pay_expire_tips_layout_h);

        payPersonalCenterDialog = new PayPersonalCenterDialog(this);
        payPersonalCenterDialog.show();
        payPersonalCenterDialog.getWindow().setLayout(w, h);
    }

    /**
     * hideAllDialogs does not close payLoginOpDialog, so a caller that wants a fresh one, such as
     * showActDialog for state -3, calls hidePayLoginOpDialog first.
     */
    public void showPayLoginOpDialog() {
        hideAllDialogs();

        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_login_op_layout_w);
        int h = (int) res.getDimension(R.dimen.pay_login_op_layout_h);

        payLoginOpDialog = new PayLoginOpDialog(this);
        payLoginOpDialog.setCancelable(false);
        payLoginOpDialog.show();
        payLoginOpDialog.getWindow().setLayout(w, h);
        payLoginOpDialog.regListener(new DialogCloseListener(this, 0));
    }
    public void hidePayLoginOpDialog() {
        if (payLoginOpDialog != null) {
            payLoginOpDialog.dismiss();
            payLoginOpDialog = null;
        }
    }

    /**
     * Called for login state -7: it clears the submitted flag and both fields so the same open
     * dialog can take a new ID and password.
     */
    public void resetPayLoginOpDialog() {
        if (payLoginOpDialog != null) {
            payLoginOpDialog.submitted = false;
            payLoginOpDialog.idEditV.setText("");
            payLoginOpDialog.psEditV.setText("");
        }
    }

    public void showPayInputCardDialog() {
        hidePayInputCardDialog();
        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_input_card_layout_w);
        int h = (int) res.getDimension(R.dimen.pay_input_card_layout_h);

        payInputCardDialog = new PayInputCardDialog(this);
        payInputCardDialog.setCancelable(false);
        payInputCardDialog.show();
        payInputCardDialog.getWindow().setLayout(w, h);
        payInputCardDialog.regListener(new DialogResultListener(this, 0));
    }
    public void hidePayInputCardDialog() {
        if (payInputCardDialog != null) {
            payInputCardDialog.dismiss();
            payInputCardDialog = null;
        }
    }
    /**
     * Handles the category row: a click opens the VOD page for that category, and selection loads
     * that category's movies into the home tiles.
     */
    public static final class AdapterItemListener implements OnAdapterItemListener {//适配问题处理

        public MainActivity activity;

        public AdapterItemListener(MainActivity act) {
            activity = act;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (activity == null) {
                return;
            }

            // Stores the position as the adapter's selection, then reads the kind back; a null
            // list or an out-of-range position (such as 5 in a 4-item list) is swallowed, leaving
            // kind null, and the click is ignored.
            getHomeTopRvAdapter(activity).selectedIndex = position;
            HomeTopRvAdapter adapter = getHomeTopRvAdapter(activity);
            int index = adapter.selectedIndex;
            VODKind kind = null;
            try {
                kind = adapter.datas.get(index);
            } catch (Exception e) {
            }
            if (kind == null) {
                return;
            }

            // The selected VODKind goes under the load_datas key, and request code 0 makes
            // onActivityResult check the login state when that page returns.
            Intent intent = new Intent(activity, com.models.vod.newvod.MainActivity.class);
            intent.putExtra(activity.getString(R.string.load_datas), kind);
            activity.startActivityForResult(intent, 0);
            activity.execStop();
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemSelected(View view, int position) {
            if (activity == null) {
                return;
            }

            getHomeTopRvAdapter(activity).selectedIndex = position;
            HomeTopRvAdapter adapter = getHomeTopRvAdapter(activity);
            int index = adapter.selectedIndex;
            VODKind kind = null;
            try {
                kind = adapter.datas.get(index);
            } catch (Exception e) {
            }
            // 2147483645 为搜索类别
            if (kind != null && kind.getPid() != 2147483645) {
                Log.d(TAG, "onItemSelected: scanHomeKindMovies" + activity);

                Log.d(TAG, "onItemSelected: scanHomeKindMovies" + kind.getName());
                // The movie scan reports back through the handler, and LOAD_HOME_MOVIES fills the
                // five tiles.
                getVodHelper(activity).scanHomeKindMovies(activity, kind, activity.mHandler);
            }
        }

        @Override
        public void onItemKeyCode(View view, int code, KeyEvent event, int position) {
        }
    }
    /**
     * Fills each banner slot: Glide loads the item's URL into the ImageView and falls back to the
     * default ad drawable on error. Calls after execExDestroy clears activity are ignored.
     */
    public static final class MxBannerAdapter implements XBanner.XBannerAdapter {
        public MainActivity activity;
        public MxBannerAdapter(MainActivity act) {
            activity = act;
        }

        @Override
        public void loadBanner(XBanner banner, Object model, View view, int position) {
            if (activity != null && model instanceof BannerItem && view instanceof ImageView) {
                Glide.with(activity).load(((BannerItem) model).getXBannerUrl()).error(R.drawable.home_def_ad).into((ImageView) view);
            }
        }
    }
   ///Focus获取
    public static final class FocusChangeListener implements View.OnFocusChangeListener {
        public MainActivity activity;

        public FocusChangeListener(MainActivity act) {
            activity = act;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (activity == null) {
                return;
            }
            // The focus scale is set to 1.2 on every call, then the shared animator is retargeted
            // at this view.
            getScaleAnimUtils(activity).focusScaleX =1.2f;
            getScaleAnimUtils(activity).focusScaleY =1.2f;
            ScaleAnimUtils scaleAnimUtils = getScaleAnimUtils(activity);

            new AnimatorSet();

            float scaleX = 1.0f;
            float scaleY = 1.0f;

            if (hasFocus) {
                scaleX = scaleAnimUtils.focusScaleX ;
                scaleY = scaleAnimUtils.focusScaleY ;
            } else {
                scaleX = scaleAnimUtils.normalScaleX ;
                scaleY = scaleAnimUtils.normalScaleY ;
            }

            // All views share a single animator, so a running animation is ended first; otherwise
            // the previous view could be left partly scaled.
            if (scaleAnimUtils.animator.isRunning()) {
                scaleAnimUtils.animator.end();
            }

            scaleAnimUtils.scaleXHolder.setFloatValues(scaleX );
            scaleAnimUtils.scaleYHolder.setFloatValues(scaleY );
            scaleAnimUtils.animator.setTarget(view);
            scaleAnimUtils.animator.setValues(scaleAnimUtils.scaleXHolder, scaleAnimUtils.scaleYHolder);
            scaleAnimUtils.animator.start();

            // bringToFront lets the enlarged view draw over its neighbours instead of being
            // clipped beneath them.
            if (hasFocus) {
                view.bringToFront();
            }

            // For a movie tile, the tile's title text is marked selected while the tile has focus
            // and unselected when it loses focus.
            switch (view.getId()) {
                case R.id.home_movies_root_v:
                    getMovieTextVArr(activity)[0].setSelected(hasFocus);
                    break;
                case R.id.home_movies1_root_v:
                    getMovieTextVArr(activity)[1].setSelected(hasFocus);
                    break;
                case R.id.home_movies2_root_v:
                    getMovieTextVArr(activity)[2].setSelected(hasFocus);
                    break;
                case R.id.home_movies3_root_v:
                    getMovieTextVArr(activity)[3].setSelected(hasFocus);
                    break;
                case R.id.home_movies4_root_v:
                    getMovieTextVArr(activity)[4].setSelected(hasFocus);
                    break;
                default:
                    break;
            }

        }
    }
  // 各种Click响应
    public static final class ClickListener implements View.OnClickListener {
        /**
         * Forwards every click to jumpToOthPage, which chooses the action from the view id.
         */
        public MainActivity activity;

        public ClickListener(MainActivity act) {
            activity = act;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick: ");
            if (activity == null) {
                return;
            }
            activity.jumpToOthPage(view);

        }
    }
  ///键盘动作响应
public static final class KeyListener implements View.OnKeyListener {
        /**
         * Attached only to the user button; on each key-down it makes sure the shared global focus
         * listener is registered on the view tree.
         */
        public MainActivity activity;

        public KeyListener(MainActivity act) {
            activity = act;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Key-up events are ignored; since every path returns false, the key still goes on to
            // default handling and focus movement.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            if (activity == null) {
                return false;
            }
            Log.d(TAG, "onKey: " + event);
            // Removing before adding keeps MAIN_FOCUS registered only once, however many keys are
            // pressed.
            view.getViewTreeObserver().removeOnGlobalFocusChangeListener(FocusListeners.MAIN_FOCUS);
            view.getViewTreeObserver().addOnGlobalFocusChangeListener(FocusListeners.MAIN_FOCUS);
            view.getId();

            return false;
        }
    }

   // 去往其他页面---或则其他响应
    public void jumpToOthPage(View view) {

        // intent stays null for actions that only show a dialog or popup; only the cases that set
        // it start an activity and stop this one.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.main_scroll_root_v: {
                // Any earlier adult-content chooser is dismissed first, so only one is open; its
                // two images open the live and VOD adult sections through their own listeners.
                if (crdialog != null) {
                    crdialog.dismiss();
                    crdialog = null;
                }
                crdialog = new AlertDialog.Builder(this).create();
                crdialog.setMessage("18+");
                crdialog.setCanceledOnTouchOutside(false);
                crdialog.show();
                // The custom layout is set after show(), so its image views can be found from the
                // shown dialog.
                crdialog.getWindow().setContentView(R.layout.cr_dialog_layout);
                ImageView liveV = crdialog.findViewById(R.id.main_cr_live);
                ImageView vodV = crdialog.findViewById(R.id.main_cr_vod);
                liveV.setOnClickListener(new CrLiveListener(this));
                vodV.setOnClickListener(new CrVodListener(this));
                break;
            }
            case R.id.home_user_v: {
                // LOGIN_RESULT is handled later, so the isLoginOK check below sees the login state
                // as it is now; when the user is not logged in, that message's handler opens the
                // action dialog.
                Utils.sendMsg(mHandler, MainHandler.LOGIN_RESULT);
                if (UsrInfo.Ins().isLoginOK()) {
                    hideUserDialog();
                    userCentreDialog = new UserCentreDialog(this);
                    userCentreDialog.setCancelable(false);
                    userCentreDialog.show();
                    // The user centre fills the screen and is uncancelable; hideUserDialog closes
                    // it and gives focus back to the user button.
                    userCentreDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    AnimHelper.focus(userCentreDialog.focusView);
                }
                break;
            }
            // Tile ids map to indexes 0 through 4 in movieRootVArr; handleMovieClick does nothing
            // for a tile that has no movie yet.
            case R.id.home_movies_root_v: {
                handleMovieClick(0);
                break;
            }
            case R.id.home_movies1_root_v: {
                handleMovieClick(1);
                break;
            }
            case R.id.home_movies2_root_v: {
                handleMovieClick(2);
                break;
            }
            case R.id.home_movies3_root_v: {
                handleMovieClick(3);
                break;
            }
            case R.id.home_movies4_root_v: {
                handleMovieClick(4);
                break;
            }
            /////跳转直播
            case R.id.home_live_v: {

                intent = new Intent(this, LiveAct.class);
                break;
            }
            case R.id.cr_sel_root_v: {
                intent = new Intent(this, CRLiveAct.class);
                break;
            }
            case R.id.cr_sel_root_v1: {
                intent = new Intent(this, com.models.crvod.newvod.MainActivity.class);
                break;
            }
            case R.id.home_vod_v: {
///Vod
                Log.d(TAG, "jumpToOthPage: "+view.getId());
                // VOD needs a completed login: without one no intent is built, and the posted
                // LOGIN_RESULT brings up the action dialog.
                Utils.sendMsg(mHandler, MainHandler.LOGIN_RESULT);
                if (!UsrInfo.Ins().isLoginOK()) {
                    break;
                } else {
                    intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
                    intent.putExtra(getString(R.string.vod_main), getString(R.string.vod_main));
                }
                break;
            }
            case R.id.home_set_v: {
                SettingPopup setPop = new SettingPopup(this, mHandler);
                View v = (View) view.getParent();
                // The settings popup is centred over the clicked button's parent.
                setPop.popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);//布局位置
                break;
            }
            ///直播回放
            case R.id.home_playback_v: {
                intent = new Intent(this, PlaybackAct.class);
                break;
            }
        }
        // Starting with request code 0 means onActivityResult checks login on return; execStop
        // then runs the base class stop routine.
        if (intent != null) {
            startActivityForResult(intent, 0);
            execStop();
        }
    }

/// 处理新消息(Message  handler)
    public static final class MainHandler extends Handler {

        /**
         * Message codes: ActListener, the views and this handler post them, and handleMessage
         * switches on them; INFO_EMPTY has no case and only gets logged.
         */
        public static final int SHOW_SIGN_IN_REGISTER = -5;
        public static final int PAY_RLST = 1;
        public static final int PAY_RESULT = 2;
        public static final int LOGIN_RESULT = 3;
        public static final int APP_MSG = 4;
        public static final int APP_TOAST = 5;
        public static final int INFO_EMPTY = 6;
        public static final int SHOW_SCROLL_TEXT = 7;
        public static final int LOGIN_DIALOG = 8;
        public static final int LOAD_KINDS = 28;
        public static final int LOAD_HOME_MOVIES = 30;
        public static final int SPEECH_LIB_RESULT = 41;
        public static final int LOAD_SPEECH_OVER = 42;
        public static final int SPEECH_FINAL_SPEAK = 44;
        public static final int JUMP_TO_APP = 45;
        public static final int INIT_TIME_TASK = 53;

        /**
         * Nothing in this class clears this field; every message is checked against it first.
         */
        public MainActivity activity;

        public MainHandler(MainActivity act) {
            activity = act;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public final void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            Log.d(TAG, "handleMessage " + msg.what);

            switch (msg.what) {
                case SHOW_SIGN_IN_REGISTER: {
                    activity.showSignInRegisterDialog();
                    break;
                }
                // Shows a top-centred card-entry dialog, pushed down by the CardDialog_yOffset
                // dimension and made uncancelable; the PAY_RESULT retry button and showActDialog
                // state -3 with no login dialog both lead here.
                case PAY_RLST: {
                    CardDialog cd = new CardDialog(activity);
                    final Window window = cd.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    params.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    window.setAttributes(params);
                    cd.setCancelable(false);
                    cd.setOnResultListener(new CardDialog.ResultListener() {
                    });
                    cd.show();
                    return;
                }
                case LOGIN_DIALOG: {//处理登陆对话框显示与隐藏
                    // arg1 1 shows the spinner, arg1 0 hides it, and any other value does nothing.
                    if (msg.arg1 == 1) {
                        MainActivity.showLoginDialog(activity);
                    } else if (msg.arg1 == 0) {
                        MainActivity.hideLoginDialog(activity);
                    }
                    return;
                }
                case SPEECH_FINAL_SPEAK: {
                    BaseBundle bundle = msg.peekData();
                    String finalSpeakStr = bundle == null ? "" : bundle.getString(AppMain.res().getString(R.string.speech_final_speak));
                    if (!TextUtils.isEmpty(finalSpeakStr)) {
                        // 语音提示仅做判空，不播放
                        SpeechManager.getInstance();
                        TextUtils.isEmpty(finalSpeakStr);
                    }
                    break;
                }
                case SHOW_SCROLL_TEXT: { ///scroll 滚动控制
                    Log.d(TAG, "handleMessage: " + "SHOW_SCROLL_TEXT");
                    // Notices arrive in a bundle from ActListener.onInfo; a message with no
                    // bundle, like the one onCreate posts, leaves the current text and visibility
                    // as they are.
                    BaseBundle bundle = msg.peekData();
                    String info = null;
                    long num = 0;
                    if (bundle != null) {
                        info = bundle.getString("INFO_KEY");
                        num = bundle.getLong("NUM_KEY");
                        getMainScrollRootV(activity).setVisibility(View.VISIBLE);
                        getScrollV(activity).setContent(info);
                    }
                    break;
                }
                case INIT_TIME_TASK: {
                    // Nothing happens without a task manager and network. When not logged in, the
                    // init task is stopped and restarted in non-manual mode; when logged in, the
                    // success path runs directly, which starts an update check and posts
                    // LOGIN_RESULT.
                    if (getExActer(activity) != null && Utils.isNetAvailable(activity)) {
                        if (!UsrInfo.Ins().isLoginOK()) {
                            getExActer(activity).setManually(false);
                            getExActer(activity).stopInitTask(true);
                            getExActer(activity).startInitTask(AppMain.ctx(), false);
                        } else {
                            if (getOnActListener(activity) != null) {
                                if (UsrInfo.Ins().isLoginOK()) {
                                    getOnActListener(activity).onSuccess();
                                } else {
                                    getOnActListener(activity).onFailed();
                                }
                            }
                        }
                    }
                    return;
                }
                case JUMP_TO_APP: {
                    // Message.getData() creates an empty bundle if none was set, so mp is null
                    // only when the parser key is absent.
                    Bundle bundle = msg.getData();
                    MeanParser mp = null;
                    if (bundle != null) {
                        mp = bundle.getParcelable(activity.getString(R.string.speech_mean_parser));
                    }
                    if (mp != null) {
                        activity.jumpToOthApp(mp, bundle);
                    }
                    break;
                }
                case SPEECH_LIB_RESULT: {
                    Bundle bundle = msg.getData();
                    MLog.d(TAG, "SPEECH_LIB_RESULT " + bundle);
                    if (bundle != null) {
                        MeanParser mp = bundle.getParcelable(activity.getString(R.string.speech_mean_parser));
                        MeanType meanType = mp == null ? null : mp.getMeanType();
                        // A missing parser or MEAN_UNKNOWN leads to the unknown-speech branch; any
                        // other meaning is dispatched by its enum ordinal.
                        if (meanType != null && !meanType.equals(MeanType.MEAN_UNKNOWN)) {
                            // 按枚举序号分发
                            switch (meanType.ordinal()) {
                                case 2: {
                                    // The top of the fragment stack decides: a DetailFragment is
                                    // left alone, an OthAppFragment gets the parser, and otherwise
                                    // a new OthAppFragment is built from the parser and the
                                    // submitted TitleData.
                                    ActivityStack stack = ActivityStack.getInstance();
                                    BaseFragment fgmt = stack.size == 0 ? null
                                            : stack.fragments.get(stack.size - 1);

                                    if (!(fgmt instanceof DetailFragment)) {
                                        if (!(fgmt instanceof OthAppFragment)) {
                                            activity.changeFragment(new OthAppFragment(
                                                    mp, (TitleData) bundle.getParcelable(activity.getString(R.string.speech_oth_app_submit_titledata))));
                                        } else {
                                            fgmt.handleMeanParser(mp);
                                        }
                                    }
                                    break;
                                }
                                case 3: {
                                    activity.jumpToOthApp(mp, bundle);
                                    break;
                                }
                                case 4: {
                                    // Overrides the target name to LIVE before jumping, so
                                    // handleAppLunch resolves AppType.valueOf("LIVE").
                                    mp.setJumpAppName("LIVE");
                                    activity.jumpToOthApp(mp, bundle);
                                    break;
                                }
                                case 6: {
                                    SpeechManager.getInstance();
                                    TextUtils.isEmpty(activity.getString(R.string.speech_no_chal));
                                    break;
                                }
                            }
                        } else {
                            SpeechManager.getInstance();
                            TextUtils.isEmpty(activity.getString(R.string.speech_unknow));
                        }
                    }
                    break;
                }
                case LOAD_SPEECH_OVER: {
                    SpeechManager.getInstance();
                    TextUtils.isEmpty(activity.getString(R.string.speech_initing_datas_over));
                    break;
                }
                case LOGIN_RESULT: {///支付登陆结果
                    Log.d(TAG, "handleMessage: LOGIN_RESULT");
                    String usrID = UsrInfo.Ins().getUsrID();

                    // The spinner close is posted to this same handler, so it runs after the
                    // current message finishes.
                    Utils.sendMsgArg1(this, 0, LOGIN_DIALOG); // 先关闭 ProgressDialog

                    if (!UsrInfo.Ins().isLoginOK()) {
                        // State -7 keeps the login dialog open and reset for another try, while
                        // every other failed state goes to showActDialog, which picks a dialog by
                        // state.
                        if ( UsrInfo.Ins().getState()==-7 ) {
                            AppMain.showToast(activity.getString(R.string.login_exists_err_tips));
                            activity.resetPayLoginOpDialog();
                        } else {
                            activity.showActDialog();
                        }
                    } else {

                        // A successful login closes every login and pay dialog: the five hidden
                        // directly plus the four that hideAllDialogs covers.
                        activity.hidePayRegTipsDialog();
                        activity.hidePayLoginOpDialog();
                        activity.hidePayPersonalCenterDialog();
                        activity.hidePayRegOpDialog();
                        activity.hideActDialog();
                        activity.hideAllDialogs();
                        activity.hidePayLoginSelDialog();

                        Log.d(TAG, "handleMessage:scanMediaKindsForServer 启动");
                        // Categories are requested only while the row is empty, so a repeated
                        // LOGIN_RESULT does not fetch them again; the result arrives as
                        // LOAD_KINDS.
                        if (getHomeTopRvAdapter(activity).count <= 0) { // 目前没有类别信息
                            getVodHelper(activity).scanMediaKindsForServer(activity, this);
                        }
                        Log.d(TAG, "handleMessage: scanMediaKindsForServer 结束");
                    }
                    break;
                }
                case APP_MSG: {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // An update dialog appears only when the downloaded APK file is present on
                        // disk; the INFO_KEY text goes to the dialog.
                        File apkFile = (File) bundle.getSerializable("FILE_KEY");
                        String info = bundle.getString("INFO_KEY");
                        if (apkFile != null && apkFile.exists()) {
                            UpdateDialog updateDialog = new UpdateDialog(activity, info);
                            updateDialog.apkFile = apkFile;
                            updateDialog.show();
                        }
                    }
                    break;
                }
                case APP_TOAST: {
                    // obj must be a String; an empty or null text shows no toast.
                    String msgStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgStr)) {
                        AppMain.showToast(msgStr);
                    }
                    break;
                }
                case PAY_RESULT: {
                    Bundle bundle = msg.getData();

                    // The bundle comes from ActListener.onPay; a missing pay_val counts as a
                    // failed payment.
                    if (bundle.getBoolean("pay_val", false)) {
                        hidePayDialog(activity);
                        Utils.sendMsg(this, AppMain.res().getString(R.string.num_and_ps_right), APP_TOAST);

                        // After a successful payment, a user who is still not logged in gets the
                        // init task restarted so login runs again.
                        if (!UsrInfo.Ins().isLoginOK()) {
                            getExActer(activity).startInitTask(activity, false);
                        }
                    } else {
                        String payErrInfo = bundle.getString("pay_msg");
                        // The failure dialog shows the card error heading and the server message
                        // on two lines; "again" posts PAY_RLST to reopen card entry, and "exit"
                        // retries init while the user is not logged in.
                        new AlertDialog.Builder(activity)
                                .setMessage(String.format("%s\n%s", AppMain.res().getString(R.string.card_pay_err), payErrInfo))
                                .setCancelable(false)

                                .setNegativeButton(AppMain.res().getString(R.string.again_input), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Utils.sendMsg(MainHandler.this, PAY_RLST);
                                    }
                                }).setPositiveButton(AppMain.res().getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (!UsrInfo.Ins().isLoginOK()) {
                                    getExActer(activity).startInitTask(activity, false);
                                }
                            }
                        })
                                .create().show();
                    }
                    break;
                }
                case LOAD_HOME_MOVIES: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    // One placeholder drawable for each tile index, used both while loading and on
                    // error.
                    int[] defImgs = {R.drawable.home_movies_def_img, R.drawable.home_movies1_def_img,
                            R.drawable.home_movies2_def_img, R.drawable.home_movies3_def_img,
                            R.drawable.home_movies3_def_img};
                    ArrayList movies = bundle.getParcelableArrayList(activity.getString(R.string.load_datas));
                    int size = movies == null ? 0 : movies.size();
                    HostUtil util = HostUtil.Ins();
                    Log.d(TAG, "handleMessage: 首页电影数据 " + size + " " + movies);
                    // At most five movies are used; a shorter list leaves the remaining tiles
                    // untouched, so they keep any earlier image, title and tag.
                    for (int i = 0; i < 5; i++) {
                        Movie_list movie = i < size ? (Movie_list) movies.get(i) : null;
                        if (movie == null) {
                            continue;
                        }
                        Log.d(TAG, "handleMessage: 首页电影数据" + movie.toString());
                        String vodPic = movie.getVod_pic();
                        // Relative picture paths get the current data host in front: with host
                        // "H", the path "/p/1.jpg" becomes "H/p/1.jpg". Paths starting with
                        // "http", which includes "https", are used unchanged.
                        if (!TextUtils.isEmpty(vodPic) && !vodPic.startsWith("http")) {
                            vodPic = util.getCurDataHost() + vodPic;
                        }
                        int defImg = defImgs[i];
                        Glide.with(activity)
                                .load(vodPic).placeholder(defImg).error(defImg).into(getMovieImgVArr(activity)[i]);
                        TextView textV = getMovieTextVArr(activity)[i];
                        textV.setVisibility(View.VISIBLE);
                        textV.setText(movie.getName());
                        // The tag carries the movie to handleMovieClick, which opens it when the
                        // tile is clicked.
                        getMovieRootVArr(activity)[i].setTag(movie);
                    }
                    break;
                }
                case LOAD_KINDS: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    ArrayList kinds = bundle.getParcelableArrayList(activity.getString(R.string.load_datas));
                    // A non-empty list gets a search category added at the end, with pid, kid and
                    // sort all set to 2147483645; for example 6 server kinds become 7 rows.
                    if ((kinds == null ? 0 : kinds.size()) > 0) {
                        // 末尾追加搜索类别
                        new VODKind();
                        VODKind kind = new VODKind();
                        kind.setName(activity.getString(R.string.kind_search));
                        kind.setPid(2147483645);
                        kind.setKid(2147483645);
                        kind.setSort(2147483645);
                        kind.setUiPageIndex(-1);
                        kind.setCachePageMod(0);
                        kind.setCachePageIndex(-1);
                        kind.setCachePageTotalNum(0);
                        kind.setUiPageTotalNum(0);
                        kind.setTotalMovieNum(0);
                        kinds.add(kind);
                    }
                    HomeTopRvAdapter adapter = getHomeTopRvAdapter(activity);
                    List<VODKind> oldDatas = adapter.datas;
                    // The previous list is cleared before it is replaced, and the selection resets
                    // to -1 so no stale index points into the new data.
                    if (oldDatas != null) {
                        oldDatas.clear();
                        adapter.datas = null;
                    }
                    adapter.datas = kinds;
                    adapter.count = kinds == null ? 0 : kinds.size();
                    adapter.selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                    // With no categories, HomeKindsRunnable runs with mode 0 and the method
                    // returns; otherwise the row gets focus action 18 and the runnable runs with
                    // mode 1.
                    if (getHomeTopRvAdapter(activity).count <= 0) {
                        getLiveV(activity).post(new HomeKindsRunnable(this, 0));
                        return;
                    }
                    getTopRv(activity).post(new androidx.activity.PostedFocusAction(this, 18));
                    getLiveV(activity).post(new HomeKindsRunnable(this, 1));
                    break;
                }
            }
        }
    }
    /**
     * Receives task-manager callbacks and turns each one into a handler message, so view work
     * happens on the main thread; each callback returns early once execExDestroy clears activity.
     */
    public static final class ActListener extends  OnSimpleActListener {

    public MainActivity activity;

        public ActListener(MainActivity act) {
            activity = act;
        }

        @Override
        public void onSuccess() {
            MLog.d("MOnActListener", "onSuccess ");
            if (activity == null) {
                return;
            }

            // Any earlier update-check future is cancelled before a new check is submitted, so at
            // most one check is tracked; LOGIN_RESULT then updates the screen.
            VodTaskManager exAct = VodTaskManager.getInstance();
            Future<?> future = exAct.updateCheckFuture;
            if (future != null) {
                future.cancel(true);
                exAct.updateCheckFuture = null;
            }
            exAct.updateCheckFuture = exAct.submitTask(new VodTaskManager.UpdateCheckTask(exAct, activity));
            Utils.sendMsg(getHandler(activity), MainHandler.LOGIN_RESULT);
        }

        @Override
        public void onFailed() {
            MLog.d("MOnActListener", "onFailed"+" UsrInfo state="+UsrInfo.Ins().getState());
            if (activity == null) {
                return;
            }

            // Failure posts the same LOGIN_RESULT as success; the handler reads UsrInfo to choose
            // which dialog to show.
            Utils.sendMsg(getHandler(activity), MainHandler.LOGIN_RESULT);
        }

        @Override
        public void onPay(boolean have_val, String msg) {
            if (activity == null) {
                return;
            }
            // The keys here must match the ones the PAY_RESULT case reads: pay_val and pay_msg.
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_val", have_val);
            bundle.putString("pay_msg", msg);
            Utils.sendMsg(getHandler(activity), bundle, MainHandler.PAY_RESULT);
        }

        @Override
        public void onInfo(final String info, long num) {
            if (activity == null) {
                return;
            }
            ///解析info获取公告
            if (!TextUtils.isEmpty(info) && num != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("INFO_KEY", info);
                bundle.putLong("NUM_KEY", num);
                Utils.sendMsg(getHandler(activity), bundle, MainHandler.SHOW_SCROLL_TEXT);
            } else {
                Utils.sendMsg(getHandler(activity), MainHandler.INFO_EMPTY);
            }
        }

        @Override
        public void onUpdate(File apkFile, String info) {
            if (activity == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("FILE_KEY", apkFile);
            bundle.putString("INFO_KEY", info);
            Utils.sendMsg(getHandler(activity), bundle, MainHandler.APP_MSG);
        }

      // 获取图片
        @Override
        public void onImg(List<String> imgUrls)
        {
            Log.i("onImg",imgUrls.toString());
            try {
                // Runs the image-list update on the UI thread; exceptions here are swallowed,
                // including the NullPointerException thrown when activity has already been
                // cleared.
                activity.runOnUiThread(new ImgListRunnable(activity, imgUrls));
            }catch (Exception ex)
            {

            }
        }
    }

    /**
     * Keeps the network icon and clock current while registered between onStart and execExStop.
     */
    public static final class NetReceiver extends BroadcastReceiver {

        public MainActivity activity;

        public NetReceiver(MainActivity act) {
            activity = act;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {//处理各种接受的信息，---
            if (activity == null) {
                return;
            }

            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
            {
                // A null info means no usable network, so the icon is hidden; Wi-Fi shows the wifi
                // drawable and any other network type shows the ethernet drawable.
                NetworkInfo nwInfo = Utils.isNetAvailableWithInfo(context);

                if (nwInfo != null) {
                    getNetImgV(activity).setVisibility(View.VISIBLE);
                    getNetImgV(activity).setBackgroundResource(nwInfo.getType() == ConnectivityManager.TYPE_WIFI ? R.drawable.wifi_ok : R.drawable.eth_f);
                } else {
                    getNetImgV(activity).setVisibility(View.GONE);
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                activity.updateDateTime();
            }
        }

    }

    /**
     * Splits the formatted text at the first space: "09:30 <weekday>\n<date>" puts "09:30" in
     * timeV and the weekday, line break and date in dateV. It does nothing until onCreate has set
     * the format and views.
     */
    public final void updateDateTime()//updateDateTime 更新时间、日期
    {
        if (dateFormat != null && timeV != null && dateV != null) {
            String spTimeDate = dateFormat.format(new Date());
            String[] sp = spTimeDate.split(" ");
            timeV.setText(sp[0]);
            dateV.setText(sp[1]);
        }
    }

    // 执行释放退出
    @Override
    public final void execExStop() {
        Log.d(TAG, "execExStop: ");

        // Stop cleanup only happens while the activity is marked as task root.
        if (actIsTaskRoot != true) {
            return;
        }

        SpeechManager manager = SpeechManager.getInstance();
        // Cancels any running speech recognition task so it does not outlive the screen.
        if (manager.speechFuture != null) {
            manager.speechFuture.cancel(true);
            manager.speechFuture = null;
        }

        // Detaching the listener here is matched by re-adding it in onStart.
        VodTaskManager.getInstance().delActListener(mOnActListener);

        if (netReceiver != null) {
            // Unregisters the receiver but keeps the object, so onStart can register it again.
            unregisterReceiver(netReceiver);
        }
    }


    // 执行destory被销毁
    @Override
    public final void execExDestroy() {
        Log.d(TAG, "execExDestroy: ");

        if (actIsTaskRoot != true) {
            return;
        }
        // Shared VOD data is released only when the activity is not being restarted; a restarted
        // activity keeps using it.
        if (!isActRestarted()) {
            if (vodHelper != null) {
                vodHelper.release();
                vodHelper = null;
            }
        }

        // Clearing the back references makes any late adapter or listener callback return early
        // instead of touching released views.
        if (mxBannerAdapter != null) {
            mxBannerAdapter.activity = null;
            mxBannerAdapter = null;
        }

        if (homeTopRvAdapter != null) {
            List<VODKind> mDatas = homeTopRvAdapter.datas;
            if (mDatas != null) {
                mDatas.clear();
                homeTopRvAdapter.datas = null;
            }

            homeTopRvAdapter.recyclerView = null;
            homeTopRvAdapter.context = null;
            homeTopRvAdapter.release();
            homeTopRvAdapter = null;
        }

        if (mOnAdapterItemListener != null) {
            mOnAdapterItemListener.activity = null;
            mOnAdapterItemListener = null;
        }

        // The task manager singleton is released only on a real exit; a restart keeps it running
        // for the new instance.
        if (!isActRestarted()) {
            if (exActer != null) {
                exActer.release(this);

                exActer = null;
            }
        }

        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }

        if (netReceiver != null) {
            netReceiver.activity = null;
            netReceiver = null;
        }
        // On a real exit, the translator and the static MGlideModule references are released,
        // player profiling ends, and System.exit(0) ends the process, so nothing after this point
        // runs.
        if (!isActRestarted()) {
            GoogleTranslationer.Ins().release(); // 新翻译引擎释放
            MGlideModule.linkManager = null;
            MGlideModule.appContext = null;
            MGlideModule.factory = null;
            MGlideModule.client = null;
            IjkMediaPlayer.native_profileEnd();
            System.exit(0);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 covers the screens opened from here; returning with data while still not
        // logged in brings up the action dialog for the current login state.
        if (requestCode == 0 && !UsrInfo.Ins().isLoginOK() && data != null) {
            showActDialog();
        }

        if (requestCode == SpeechManager.REQ_SPEECH && data != null) {
            // 语音识别
            ArrayList<String> rlst = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The recognizer's candidate strings are parsed for every app type, and the result
            // comes back to the handler as SPEECH_LIB_RESULT or JUMP_TO_APP.
            SpeechManager.getInstance().parseResults(this, AppType.ALL, mHandler, rlst);
        }
    }

    @Override
    public void onBackPressed() {
        // The base stop and destroy routines run before the default Back handling finishes the
        // activity.
        execStop();
        execDestroy();
        super.onBackPressed();
    }



    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Warns with a top-centred toast, offset by a dimension resource, on every resume while
        // playback acceleration is off.
        if (!AppMain.isPlaybackAccelerationEnabled()) {//这个播放器的加速没有开启
            AppMain.showToast(getString(R.string.play_acceleration_disabled), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) AppMain.res().getDimension(R.dimen.show_toast_yOffset), 1);
        }
    }

    /**
     * Replaces any earlier expire notice with an uncancelable one, sized from dimension resources
     * after show().
     */
    public void showPayExpireTipsDialog() {
        hidePayExpireTipsDialog();

        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_expire_tips_layout_w);
        int h = (int) res.getDimension(R.dimen.pay_expire_tips_layout_h);

        payExpireTipsDialog = new PayExpireTipsDialog(this);
        payExpireTipsDialog.setCancelable(false);
        payExpireTipsDialog.show();
        payExpireTipsDialog.getWindow().setLayout(w, h);
    }
    public void hidePayExpireTipsDialog() {
        if (payExpireTipsDialog != null) {
            payExpireTipsDialog.dismiss();
            payExpireTipsDialog = null;
        }
    }
    public void showChangePsDialog() {
        hideAllDialogs();

        changePsDialog = new ChangePsDialog(this);
        changePsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        changePsDialog.setCancelable(false);
        changePsDialog.show();
        // The dialog is refreshed after show(), and showActDialog refreshes it again for state -6
        // while it is still open.
        changePsDialog.refresh();
        changePsDialog.regListener(new DialogCloseListener(this, 1));
    }

    public void hideChangePsDialog() {
        if (changePsDialog != null) {
            changePsDialog.dismiss();
            changePsDialog = null;
        }
    }

    /**
     * Chooses a follow-up dialog from UsrInfo's state code; codes with no case here open nothing.
     */
    public final void showActDialog() {
        Log.d(TAG, "showActDialog: ");
        UsrInfo info = UsrInfo.Ins();
        {
            Log.d(TAG, "UsrInfo: " + info.getState());
            switch (info.getState()) {
                case -5:
                    {
                        // State -5 goes to the sign-in and register dialog.
                        showSignInRegisterDialog();
                    }
                    break;

                case -3://需要充值
                    {
                        hideAllDialogs();
                        // The -3 path reuses the ID and password held by the still-open login
                        // dialog, since hideAllDialogs does not close it; without that dialog, the
                        // card-entry dialog is shown instead.
                        if (payLoginOpDialog != null) {
                            String usrID = payLoginOpDialog.usrID;
                            String usrPS = payLoginOpDialog.usrPS;
                            Log.d(TAG,"ID:" + usrID +" PS:***");
                            if (TextUtils.isEmpty(usrID) || TextUtils.isEmpty(usrPS)) {
                            } else {
                                // If the payment call has not left the user logged in, the login
                                // dialog is rebuilt fresh.
                                VodTaskManager.getInstance().pay(this, usrID, usrPS);
                                if (!UsrInfo.Ins().isLoginOK()) {
                                    hidePayLoginOpDialog();
                                    showPayLoginOpDialog();
                                }
                            }
                        } else {
                            Log.d(TAG, "Dialog not found");
                            Utils.sendMsg(mHandler, MainHandler.PAY_RLST);
                        }
                    }
                    break;
                case -6:
                {

                    // The message is the error heading, a line break, then the tip text.
                    String tips = UsrInfo.Ins().getErrTips();
                    String msgInfo = UsrInfo.Ins().getErrTipsHead()+"\n"+ tips +"\n" ;
                    hideActDialog();
                    // Any earlier action dialog is dismissed first; the positive button either
                    // pays or switches user, and the negative exits, each handled by its own
                    // listener.
                    actDialog = new AlertDialog.Builder(this, android.R.style.Theme_Dialog)
                            .setCancelable(false)
                            .setTitle(AppMain.res().getString(R.string.tips))
                            .setMessage(msgInfo)
                            .setPositiveButton(UsrInfo.Ins().getState()==-3?AppMain.res().getString(R.string.pay_kind):AppMain.res().getString(R.string.change_usr), new PayOrChangeListener(this))
                            .setNegativeButton(AppMain.res().getString(R.string.exit), new ExitListener(this))
                            .create();
                    // The dismiss listener gets this activity, and clearActDialog is available to
                    // null the field once the dialog is gone.
                    actDialog.setOnDismissListener(new ActDismissListener(this));
                    actDialog.show();
                    if (changePsDialog != null) {
                        changePsDialog.refresh();
                    }
                }
                break;
                case -8:

                    // State -8 shows the login-error dialog, which closes the four dialogs
                    // hideAllDialogs covers first.
                    showPayLoginErrTipsDialog(UsrInfo.Ins().getErrTips());

                    break;
            }
        }
    }

    /**
     * Copies the optional bundle into the intent and uses request code 0, so a return without
     * login still triggers showActDialog.
     */
    public final void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean handleAppLunch(MeanParser parser, Bundle bundle) {
        try {
            // When the fragment stack holds exactly one fragment, it is popped before the new
            // screen opens.
            if (ActivityStack.getInstance().size == 1) {
                ActivityStack.getInstance().popFragment(this);
            }
            // 按枚举序号分发
            switch (AppType.valueOf(parser.getJumpAppName()).ordinal()) {
                // Cases are enum ordinals of AppType; a name that is not an AppType constant, or
                // is null, throws inside valueOf and the method returns false.
                case 1:
                    openActivity(LiveAct.class, bundle);
                    break;
                case 2:
                    Log.d(TAG, "handleAppLunch: "
                            + String.valueOf(bundle.getParcelable(getString(R.string.speech_mean_parser))));
                    openActivity(com.models.vod.newvod.MainActivity.class, bundle);
                    break;
                case 3:
                    openActivity(PlaybackAct.class, bundle);
                    break;
                default:
                    break;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void jumpToOthApp(MeanParser parser, Bundle bundle) {
        String jumpAppName = parser.getJumpAppName();
        String jumpAppPck = parser.getJumpAppPck();
        Log.d(TAG, String.format("jumpToOthApp appName=%s appPckName=%s", jumpAppName, jumpAppPck));
        // With neither a name nor a package there is nothing to launch.
        if (TextUtils.isEmpty(jumpAppName) && TextUtils.isEmpty(jumpAppPck)) {
            return;
        }
        // 只有应用名时，从 "名称-包名-显示名" 列表中查包名
        if (!TextUtils.isEmpty(jumpAppName) && TextUtils.isEmpty(jumpAppPck)) {
            // Each resource entry splits on "-" into name, package and display name; "A-b.c-D"
            // matching name "A" gives package "b.c" and display "D". Only the local variables
            // change, so handleAppLunch still reads the parser's original name.
            String[] appPckArr = AppMain.res().getStringArray(R.array.app_pck_arr);
            for (String item : appPckArr) {
                String[] parts = item.split("-");
                if (parts[0].equals(jumpAppName)) {
                    jumpAppPck = parts[1];
                    jumpAppName = parts[2];
                    break;
                }
            }
        }
        // If no package was given and the name matched no entry, nothing is launched.
        if (!TextUtils.isEmpty(jumpAppPck)) {
            // 语音提示仅做判空，不播放
            if (jumpAppPck.equals(getPackageName())) {
                SpeechManager.getInstance();
                TextUtils.isEmpty(getString(R.string.speech_using_app_fmt, jumpAppName));
                return;
            }
            if (!TextUtils.isEmpty(jumpAppName)) {
                SpeechManager.getInstance();
                TextUtils.isEmpty(getString(R.string.speech_jump_chal_fmt, jumpAppName));
            }
            // Launching goes through handleAppLunch, and its true or false result chooses the
            // success or no-app prompt.
            if (handleAppLunch(parser, bundle)) {
                if (TextUtils.isEmpty(jumpAppName)) {
                    SpeechManager.getInstance();
                    TextUtils.isEmpty(getString(R.string.speech_jump_chal_ok));
                }
            } else if (!TextUtils.isEmpty(jumpAppName)) {
                SpeechManager.getInstance();
                TextUtils.isEmpty(getString(R.string.speech_no_app, jumpAppName));
            }
        }
    }




    public final void hideActDialog() {
        if (actDialog != null) {
            actDialog.dismiss();
            actDialog = null;
        }
    }
    public void hidePayLoginErrTipsDialog() {
        if (payLoginErrTipsDialog != null) {
            payLoginErrTipsDialog.dismiss();
            payLoginErrTipsDialog = null;
        }
    }
    /**
     * Closes exactly four dialogs: action, login error, password change and sign-in; the pay
     * dialogs and the user centre have their own hide methods.
     */
    public final void hideAllDialogs() {
        hideActDialog();
        hidePayLoginErrTipsDialog();
        hideChangePsDialog();
        hideSignInRegisterDialog();
    }

    /**
     * The tips argument is not passed on; the dialog is created uncancelable and sized from
     * dimension resources after show().
     */
    public void showPayLoginErrTipsDialog(String tips) {
        hideAllDialogs();

        Resources res = getResources();
        int w = (int) res.getDimension(R.dimen.pay_login_err_tips_layout_w);
        int h = (int) res.getDimension(R.dimen.pay_login_err_tips_layout_h);

        payLoginErrTipsDialog = new PayLoginErrTipsDialog(this);
        payLoginErrTipsDialog.setCancelable(false);
        payLoginErrTipsDialog.show();
        payLoginErrTipsDialog.getWindow().setLayout(w, h);
    }

     /**
     *             * 处理某个影片所点击之后的相关事件
      *             **/
    public final void handleMovieClick(int index) {
        Log.d(TAG, "handleMovieClick: offset "+index);
        // The tag is set by LOAD_HOME_MOVIES; a tile that has no movie yet returns without doing
        // anything.
        Movie_list movie = (Movie_list) getMovieRootVArr(this)[index].getTag();
        if (movie == null) {
            return;
        }

       Intent intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
        intent.putExtra(getString(R.string.load_datas), movie);
        // Opens the movie's detail on the VOD page with request code 0, then stops this screen the
        // same way category clicks do.
        startActivityForResult(intent, 0);
        execStop();
    }

    public static void clearActDialog(MainActivity activity  ){
        // Only clears the reference and does not dismiss, for callers whose dialog is already
        // closing.
        activity.actDialog = null;
    }

    public void hideUserDialog() {
        if (userCentreDialog != null) {
            userCentreDialog.dismiss();
            userCentreDialog = null;
            // Closing the user centre gives focus back to the user button; when there is no
            // dialog, focus is left as it is.
            AnimHelper.focus(userV);
        }
    }


    /**
     * The three buttons are mapped as follows: negative logs out through LogoutListener, neutral
     * opens DNS options, and positive declines and simply closes the dialog.
     */
    public void showUsrLogoutDialog(MainActivity activity) {
        UsrInfo info = UsrInfo.Ins();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.usr_logout_title));
        builder.setMessage(getString(R.string.usr_logout_msg));

        builder.setNegativeButton(getString(R.string.usr_logout_true), new LogoutListener(this, activity));

        builder.setNeutralButton(getString(R.string.dns), new DnsListener(this, 1));


        builder.setPositiveButton(getString(R.string.usr_logout_false), new DeclineClickListener());

        builder.show();
    }//showUsrLogoutDialog退出登录
    /**
     * act_ supplies the context for deleting the stored user info and owns the label being
     * cleared, while act swaps the user centre for the sign-in dialog.
     */
    public static void logoutUser(MainActivity act,MainActivity act_){
        MLog.d("WinTV31/Main", "User logged out");
        UsrInfo.Ins().clearOldUsrInfo(act_);
        UsrInfo.Ins().delUserInfo(act_);
        act_.mainUsrInfoV.setText("");
        act.hideUserDialog();
        act.showSignInRegisterDialog();
    }

    /**
     * These static getters let the nested static listeners and the home helper classes read
     * private views and managers without holding the fields themselves.
     */
    public static RecyclerView getTopRv(MainActivity activity) {
        return activity.topRv;
    }

    public static AlertDialog getCrDialog(MainActivity activity) {
        return activity.crdialog;
    }

    public static VodTaskManager getExActer(MainActivity activity) {
        return activity.exActer;
    }

    public static MainHandler getHandler(MainActivity activity) {
        return activity.mHandler;
    }

    public static ActListener getOnActListener(MainActivity activity) {
        return activity.mOnActListener;
    }

    public static VodHelper getVodHelper(MainActivity activity) {
        return activity.vodHelper;
    }

    public static HomeTopRvAdapter getHomeTopRvAdapter(MainActivity activity) {
        return activity.homeTopRvAdapter;
    }

    public static FrameLayout[] getMovieRootVArr(MainActivity activity) {
        return activity.movieRootVArr;
    }

    public static ImageView getNetImgV(MainActivity activity) {
        return activity.netImgV;
    }
    public static FrameLayout getMainScrollRootV(MainActivity activity) {
        return activity.mainScrollRootV;
    }

    public static ScaleAnimUtils getScaleAnimUtils(MainActivity activity) {
        return activity.scaleAnimUtils;
    }

    public static MarqueeView getScrollV(MainActivity activity) {
        return activity.scrollV;
    }
    public static TextView[] getMovieTextVArr(MainActivity activity) {
        return activity.movieTextVArr;
    }

    public static ImageButton getLiveV(MainActivity activity) {
        return activity.liveV;
    }
   public static XBanner getXBanner(MainActivity activity) {
        return activity.xBanner;
    }
    public static ImageView[] getMovieImgVArr(MainActivity activity) {
        return activity.movieImgVArr;
    }
}
