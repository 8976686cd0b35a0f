/*
 * Runs one movie's detail page with an embedded player: the fields hold the movie, its stored
 * detail, the URL being played and every view, and static nested listener classes reach them
 * through a fragment back-reference, several of which teardown sets to null so late callbacks
 * return early. Most work passes through UiHandler messages: UPDATE_M_DETAIL fills the text and
 * menus and posts SET_URL, SET_URL starts the detail and play-URL scans, and START_PLAY, whose
 * message bundle carries the URL, begins playback and arms a 30 s RESET_URL timeout. Player
 * callbacks feed the same handler: preparation sizes the seek bar, loads subtitles and audio
 * tracks and starts the 30 s REPLAY progress save, while buffering and errors re-arm RESET_URL.
 * Key, click, touch and voice input go through these messages and through scaleVideo, which swaps
 * between the small preview and full screen.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import app.common.FocusChangeRelay;
import config.AppConfig;
import app.convert.DetailConverter;
import androidx.core.view.GestureDetectorCompat;
import app.listdata.ListDataHelper;
import listener.RecyclerItemListener;
import app.listeners.SeekChangeListener;
import app.player.PlayerUtils;
import speech.SpeechManager;
import app.subconfig.SubtitleConfig;
import app.subselect.SubtitleSelector;
import subtitle.SubtitlePrefs;
import logging.ExceptionLogger;
import core.ActivityStack;
import focus.FocusHighlighter;
import app.util.PlayerSettings;
import app.vod.MovieDatabase;
import app.vod.tasks.VodTaskManager;
import app.vod.ui.GridSpaceDecoration;
import app.vod.ui.HorizontalSpaceDecoration;
import app.voice.PlayCtrlType;
import app.velneno.EpisodeAdapter;
import app.velneno.EpisodeFocusTask;
import app.velneno.MenuAdapter;
import app.velneno.SelectableListView;
import app.velneno.SubMenuAdapter;

import com.NewVod.dom.LocalMovie;
import com.NewVod.dom.MovieDetail;
import com.NewVod.dom.Movie_list;
import com.NewVod.dom.Play_url;
import com.NewVod.dom.Subtitles;
import com.android.ygq.kankantv.R;
import com.coorchice.library.SuperTextView;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.datas.DetailsRvItem;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.exact.VodHelper;
import com.models.vod.views.MSeekBar;
import com.models.vod.views.medias.IRenderView;
import com.models.vod.views.medias.IjkVideoView;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;
import com.utils.AppMain;
import com.views.MarqueeView;
import com.voiceprj.datas.MeanParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

/**
 * Fields are public so the nested static listeners can read and change them directly; each
 * listener keeps its own fragment reference instead of being an inner class.
 */
public final class DetailFragment extends BaseFragment {
	// Handler 消息
	private static final int REPLAY = 4;
	/**
	 * Armed 30 s after loading starts, on buffering start and on a player error; unless onPrepared
	 * or buffering end removes it, handling it marks urlChangePending and posts SET_URL, so the
	 * next START_PLAY switches the data host.
	 */
	private static final int RESET_URL = 10;
	/**
	 * Fills the detail texts, page tabs and option menu from movieDetail, loading it from the
	 * database first when it is still null, and then posts SET_URL.
	 */
	private static final int UPDATE_M_DETAIL = 34;
	/**
	 * The message bundle holds the VODMovieUrl under the load_datas key; handling it stops the old
	 * playback, resets the control bar and starts the new URL.
	 */
	private static final int START_PLAY = 35;
	private static final int IS_LOADING = 36;
	/**
	 * Carries a speed string in obj; it is shown only while the loading panel or the control bar
	 * is visible.
	 */
	private static final int LOAD_SPEED = 37;
	/**
	 * Re-posts itself each second to move the seek bar to the player position after a key, voice
	 * or swipe seek; CLEAR_OP, later seeks and completion remove it.
	 */
	private static final int RESUME_P = 38;
	/**
	 * Applies the pending seekPos 500 ms after the last seek input, so several quick presses add
	 * up to one seekTo.
	 */
	private static final int SEEK_P = 39;
	/**
	 * Posted 5 s after a key or swipe seek; it stops the seek and resume chain and hides the
	 * control bar.
	 */
	private static final int CLEAR_OP = 40;
	private static final int SET_URL = 51;
	/**
	 * Handling it hides the controls; showOrHideCtrl posts it 8 s after showing them, unless the
	 * caller asks to keep them up.
	 */
	private static final int SHOW_CTRL = 57;
	/**
	 * Self-repeating one-second seek-bar refresh while the controls are shown and no drag or key
	 * seek is running.
	 */
	private static final int REFRESH_P = 58;
	/**
	 * Carries the drag target in arg1 and is posted 1 s after the last seek-bar change, so a drag
	 * produces one seek.
	 */
	private static final int SEND_SEEK_POS = 59;
	/**
	 * Its bundle holds a subtitle file path under the sub_src_path key, which is then loaded into
	 * the subtitle view.
	 */
	private static final int ADD_SUB = 61;

	/**
	 * gestureMode starts here; a scroll that is more horizontal than vertical by more than
	 * touchSlop switches it to GESTURE_MODE_FF_REW, after which scrolls set an absolute seek
	 * position.
	 */
	private static final int GESTURE_MODE_NONE = 0;
	private static final int GESTURE_MODE_FF_REW = 3;

	/**
	 * Static format for the audio-track labels, read from resources in onCreateViewEx and used by
	 * onPrepared to build the track list text.
	 */
	public static String audioTrackFmt;
	public LinearLayout menuRoot;
	public AppCompatImageButton downImage;
	public ImageView opIcon;
	public RelativeLayout ctrlRoot;
	public IjkVideoView videoView;
	/**
	 * Player duration in milliseconds, set in onPrepared; updateSeekBar and the seek-bar listener
	 * divide by it, and updateSeekBar leaves the bar untouched while it is 0.
	 */
	public long durationMs;
	public RecyclerView upList;
	public boolean isFullScreen;
	public RecyclerView downList;
	public MovieDetail dbDetail;
	public Button favButton;
	public List<Play_url> playUrls;
	public Button ratioButton;
	public Movie_list movieList;
	public Button decoderButton;
	public ListView audioTrackList;
	public Button fullScreenButton;
	public Button audioTrackBtn;
	public TouchListener touchListener;
	public VODMovie movie;
	public int screenWidth;
	public VODMovieDetail movieDetail;
	public ClickListener clickListener;
	public SelectableListView episodeAdapter;
	public SuperTextView utilityButton;
	public EpisodeAdapter sourceAdapter;
	public FrameLayout upListRoot;
	public FrameLayout downListRoot;
	public FrameLayout videoRoot;
	public LinearLayout loadRoot;
	public LinearLayout jsRoot;
	public ItemListener episodeListener;
	public JuJiItemListener juJiListener;
	public View rootView;
	public KeyListener keyListener;
	public int spanCount;
	/**
	 * Pending seek target in milliseconds that keys move by 30000, voice commands by the spoken
	 * amount and swipes by screen percentage; SEEK_P applies it.
	 */
	public int seekPos;
	public UiHandler uiHandler;
	/**
	 * The same duration as an int, used as the upper bound for seeks and by saveProgress to detect
	 * the last 30 s.
	 */
	public int durationMsTotal;
	public VodHelper vodHelper;
	public int durationSec;
	public TextView titleView;
	public boolean isFav;
	public TextView detailTitleView;
	/**
	 * True from onPrepared until stopPlayback, an error or completion; voice control, the
	 * full-screen button, gestures and onResume's replay all check it.
	 */
	public boolean isPlaying;
	public TextView directorView;
	/**
	 * Copied from wasStopped in onStart; ActListener.onToken clears it and posts SET_URL once
	 * movieDetail is loaded, so a restarted page fetches a fresh play URL.
	 */
	public boolean pendingTokenRefresh;
	public TextView actorView;
	/**
	 * Set by RESET_URL and consumed by the next START_PLAY, which then calls switchNextDataHost
	 * before playing.
	 */
	public boolean urlChangePending;
	public TextView langView;
	public PreparedListener preparedListener;
	public TextView areaView;
	public CompletionListener completionListener;
	public TextView durationView;
	public ErrorListener infoListener;
	public TextView introView;
	public InfoListener infoListenerImpl;
	public TextView loadSpeedView;
	/**
	 * The URL being played, taken from the START_PLAY bundle; its progress and total are written
	 * by saveProgress, onPrepared and completion and stored in the database.
	 */
	public VODMovieUrl currentUrl;
	public TextView playTipsView;
	public HostUtil hostUtil;
	public SimpleSubtitleView subtitleView;
	public ActListener actListener;
	public SubtitleSelectListener subtitleListener;
	public SubtitleSelector subtitleAdapter;
	/**
	 * The full-screen button sets it to true; togglePlayPause, seek-bar drags, REFRESH_P and the
	 * video-area click all do nothing while it is false.
	 */
	public boolean controlsEnabled;
	public FocusRunnable focusRunnable;
	/**
	 * One slot per option-menu row; only slot 0 is filled, with the playing episode index, and
	 * only for titles with more than one episode.
	 */
	public Integer[] menuIndexes;
	public SeekBarListener seekListener;
	public FrameLayout scrollRoot;
	public HorizontalGridView menuGrid;
	public MarqueeView marqueeView;
	public HorizontalGridView subMenuGrid;
	public AppCompatImageView opImage;
	public MSeekBar seekBar;
	public AppCompatTextView timeView;
	public SuperTextView subtitleButton;
	public AppCompatTextView endTimeView;
	public SuperTextView ratioView;
	public String endTimeText;
	public SuperTextView decoderView;
	/**
	 * Checked by SEND_SEEK_POS, which resumes playback when it is set and then clears it.
	 */
	public AtomicBoolean seekingFlag;
	public MenuAdapter menuAdapter;
	public AppCompatImageButton playButton;
	public SubMenuAdapter subMenuAdapter;
	public AppCompatImageButton backButton;
	public String extraText;
	/** Title of the option-menu row whose choices the sub-menu shows. */
	public String titleText;
	public AppCompatImageButton fastForwardButton;
	/**
	 * Result of the token check at the last START_PLAY; ActListener refetches the URL while it is
	 * true.
	 */
	public final AtomicBoolean tokenExpired = new AtomicBoolean(false);
	/**
	 * DetailsRvItem entries for the audio tracks, rebuilt in onPrepared; each item's value string
	 * is the player's track index.
	 */
	public ArrayList audioTracks = new ArrayList<>();
	public int touchSlop = 1;
	/**
	 * Player track index to restore after preparation; -1 means none, and onPrepared selects it
	 * only when the new episode has an audio track with that same index.
	 */
	public int preferredTrack = -1;
	public int gestureMode = GESTURE_MODE_NONE;

	/**
	 * Re-arms the 8 s auto-hide by posting SHOW_CTRL when the control bar is shown and the pause
	 * image is not; each click, key-down and buffering end calls it.
	 */
	public static void checkCtrlSeek(DetailFragment basViewDetail) {
		MLog.d("DetailFragment", "checkCtrlSeek");
		View view = basViewDetail.ctrlRoot;
		if (view != null && view.isShown() && !basViewDetail.opImage.isShown()) {
			Utils.sendMsg(basViewDetail.uiHandler, SHOW_CTRL, 8000L);
		}
	}

	/**
	 * The button text names the ratio the click switches to: a button reading 21:9 applies 6 and
	 * then reads 16:9, and 16:9 applies 4 and reads 21:9; any other text changes nothing.
	 */
	public static void toggleRatio(DetailFragment basViewDetail, String text) {
		if (text.equals(AppMain.res().getString(R.string.res_21_9))) {
			basViewDetail.setResolution(6);
			basViewDetail.ratioButton.setText(R.string.res_16_9);
		} else if (ExceptionLogger.equalsRes(R.string.res_16_9, text)) {
			basViewDetail.setResolution(4);
			basViewDetail.ratioButton.setText(R.string.res_21_9);
		}
	}

	/**
	 * The movie goes into the arguments under the load_datas string resource key, which onCreate
	 * reads back.
	 */
	public static DetailFragment newInstance(Context ctx, VODMovie movie) {
		DetailFragment fragment = new DetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(ctx.getString(R.string.load_datas), movie);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same as newInstance, plus the voice-start flag under the voice_start key.
	 */
	public static DetailFragment newInstanceWithVoice(Context ctx, VODMovie movie, boolean isVoiceStart) {
		DetailFragment fragment = new DetailFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ctx.getString(R.string.voice_start), isVoiceStart);
		bundle.putParcelable(ctx.getString(R.string.load_datas), movie);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DetailFragment", "onCreate");
		screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
		uiHandler = new UiHandler(this);
		vodHelper = VodHelper.Ins();
		clickListener = new ClickListener(this);
		keyListener = new KeyListener(this);
		episodeListener = new ItemListener(this);
		juJiListener = new JuJiItemListener(this);
		subtitleListener = new SubtitleSelectListener(this);
		focusRunnable = new FocusRunnable(this);
		seekListener = new SeekBarListener(this);
		touchListener = new TouchListener(this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			bundle.getBoolean(getString(R.string.voice_start));
			VODMovie vodMovie = bundle.getParcelable(getString(R.string.load_datas));
			movie = vodMovie;
			// The arguments must carry a movie, since getPid is called on it without a null check.
			MovieDetail detail = MovieDatabase.getInstance().findMovieDetail(movie.getPid());
			dbDetail = detail;
			if (detail != null) {
				playUrls = detail.getPlay_url();
			}
			Log.d("DetailFragment", "onCreate: sds" + playUrls);
		}
		subtitleAdapter = new SubtitleSelector(getContext());
		// Registered at once, so a choice counts before the first pause too.
		subtitleAdapter.listeners.add(subtitleListener);
		hostUtil = HostUtil.Ins();
		seekingFlag = new AtomicBoolean(false);

		// episodeAdapter feeds the page tabs in upList, while sourceAdapter feeds the episode grid
		// in downList.
		episodeAdapter = new SelectableListView(getContext());
		episodeAdapter.addRvItemListener(episodeListener);
		preparedListener = new PreparedListener(this);
		infoListenerImpl = new InfoListener(this);
		infoListener = new ErrorListener(this);
		completionListener = new CompletionListener(this);

		sourceAdapter = new EpisodeAdapter(getContext(), playUrls);
		sourceAdapter.addRvItemListener(juJiListener);
	}

	/**
	 * Clearing isPlaying and removing REPLAY ends the 30 s progress save; resetting the view lets
	 * a later playUrl start from a fresh player state.
	 */
	public final void stopPlayback() {
		isPlaying = false;
		Utils.removeMsg(uiHandler, REPLAY);
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.resetState();
		}
	}

	/**
	 * Maps a millisecond position onto the bar's scale: with max 3600 and durationMs 7,200,000, a
	 * seekPos of 1,800,000 gives progress 900 and the time text for 1800 s. Before onPrepared
	 * durationMs is 0 and nothing is changed.
	 */
	public final void updateSeekBar(float seekPos) {
		MLog.d("DetailFragment", "updateSeekBar " + seekPos);
		if (durationMs > 0) {
			int progress = (int) (seekBar.getMax() * seekPos / durationMs);
			seekBar.setProgress(progress);
			seekBar.setSecondaryProgress(progress);
			seekBar.seekPos = (int) seekPos;
			timeView.setText(FocusHighlighter.formatTime((int) (seekPos / 1000.0F)));
			endTimeView.setText(endTimeText);
		}
	}

	@Override
	public final void onDestroy() {
		Log.d("DetailFragment", "onDestroy: ");
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		Log.d("DetailFragment", "onDestroyView");
		showOrHideCtrl(false, false, false);

		if (videoView != null) {
			videoView.stopAndRelease(true);
			videoView.release();
			videoView = null;
		}

		// 移除字幕监听器
		if (subtitleAdapter != null && subtitleListener != null) {
			ArrayList listeners = subtitleAdapter.listeners;
			if (listeners != null) {
				listeners.remove(subtitleListener);
			}
		}
		if (subtitleView != null) {
			subtitleView.destroy();
		}

		if (focusRunnable != null) {
			focusRunnable.fragment = null;
			focusRunnable = null;
		}

		if (videoRoot != null) {
			videoRoot.removeCallbacks(focusRunnable);
		}

		endTimeView = null;
		timeView = null;
		introView = null;
		durationView = null;
		areaView = null;
		langView = null;
		detailTitleView = null;
		videoRoot = null;
		ctrlRoot = null;
		isFullScreen = false;
		mView = null;
		playButton = null;
		opImage = null;
		seekBar = null;
		IjkMediaPlayer.native_profileEnd();

		super.onDestroyView();
	}

	@Override
	public final void onPause() {
		super.onPause();
		Log.d("DetailFragment", "onPause");
		// 添加字幕监听器
		if (subtitleAdapter != null && subtitleListener != null) {
			ArrayList listeners = subtitleAdapter.listeners;
			if (listeners != null && !listeners.contains(subtitleListener)) {
				subtitleAdapter.listeners.add(subtitleListener);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		MLog.d("DetailFragment", "onResume");
		if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE)
				&& marqueeView != null) {
			marqueeView.startScroll();
		}
		if (isPlaying) {
			playUrl(currentUrl);
		}
	}

	@Override
	public final void onStart() {
		pendingTokenRefresh = wasStopped;
		super.onStart();
		Log.d("DetailFragment", "onStart");

		if (actListener == null) {
			actListener = new ActListener(this);
		}
		VodTaskManager.getInstance().addActListener(actListener);
		// Token 未过期时直接处理
		if (!UsrInfo.Ins().tokenExpired()) {
			actListener.onToken();
		}

		// 加载数据
		if (movieDetail == null) {
			if (movie != null) {
				if (movieList == null) movieList = AppConfig.toMovieList(movie);
				VodHelper.Ins().scanMovieDetails(getContext(), movieList, uiHandler);
			}
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(BaseFragment.TAG, "onViewCreated");
		Log.d("DetailFragment", "onViewCreated");
	}

	@Override
	public final void onExDestroy() {
		super.onExDestroy();
		Log.d("DetailFragment", "execExDestroy");
		VodTaskManager.getInstance().stopScanSpeedTask();
		VodHelper.Ins().stopScanMovieDetails();
		ActivityStack.getInstance().remove(this);

		if (isFav != movie.getIsFav()) {
			VodTaskManager.getInstance().startMovieStateUpdate(getContext(), null, movie, -1, isFav, true, null);
		}

		if (subtitleAdapter != null) {
			if (subtitleAdapter.listView != null) {
				subtitleAdapter.listView.setAdapter(null);
				subtitleAdapter.listView = null;
			}
			if (subtitleAdapter.dataHelper != null) {
				subtitleAdapter.dataHelper.delListener(subtitleAdapter.itemHandler);
				ListDataHelper helper = subtitleAdapter.dataHelper;
				if (helper.items != null) {
					helper.items.clear();
					helper.items = null;
				}
				if (helper.callback != null) {
					helper.callback.owner = null;
					helper.callback = null;
				}
				helper.adapter = null;
				subtitleAdapter.dataHelper = null;
			}
			if (subtitleAdapter.listeners != null) {
				subtitleAdapter.listeners.clear();
				subtitleAdapter.listeners = null;
			}
			if (subtitleAdapter.itemHandler != null) {
				subtitleAdapter.itemHandler.owner = null;
				subtitleAdapter.itemHandler = null;
			}
			subtitleAdapter = null;
		}

		// Only a URL whose progress is below its total is stored; after completion the progress is
		// 0, so the finished episode is stored with position 0.
		if (currentUrl != null && currentUrl.getPlayProgress() < currentUrl.getPlayTotalProgress()) {
			MovieDatabase.getInstance().insertPlayedMovieUrl(currentUrl);
		}
		if (videoView != null) {
			videoView.release();
			videoView = null;
		}
		currentUrl = null;
		movie = null;

		// Dropping every queued message stops delayed REPLAY, RESET_URL or SHOW_CTRL from firing;
		// the cleared reference makes any message already dispatching return early.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler.fragment = null;
			uiHandler = null;
		}

		if (actListener != null) {
			actListener.fragment = null;
			actListener = null;
		}

		if (clickListener != null) {
			clickListener.fragment = null;
			clickListener = null;
		}

		if (keyListener != null) {
			keyListener.fragment = null;
			keyListener = null;
		}

		if (episodeAdapter != null) {
			episodeAdapter.delVodKindListener(episodeListener);
			SelectableListView helper = episodeAdapter;
			if (helper.pageTitles != null) {
				helper.pageTitles.clear();
				helper.pageTitles = null;
			}
			helper.host = null;
			if (helper.listeners != null) {
				helper.listeners.clear();
				helper.listeners = null;
			}
			episodeAdapter = null;
		}

		if (sourceAdapter != null) {
			sourceAdapter.delVodKindListener(juJiListener);
			EpisodeAdapter adapter = sourceAdapter;
			adapter.recyclerView = null;
			if (adapter.listeners != null) {
				adapter.listeners.clear();
				adapter.listeners = null;
			}
			sourceAdapter = null;
		}

		if (episodeListener != null) {
			episodeListener.fragment = null;
			episodeListener = null;
		}

		if (juJiListener != null) {
			juJiListener.clear();
			juJiListener = null;
		}
		if (subtitleListener != null) {
			subtitleListener.fragment = null;
			subtitleListener = null;
		}
	}

	@Override
	public final void onExStop() {
		super.onExStop();
		Log.d("DetailFragment", "execExStop");
		saveProgress();
		stopPlayback();
		VodHelper.Ins().stopGetSubTask();
		VodTaskManager.getInstance().delActListener(actListener);

		if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE)
				&& marqueeView != null) {
			marqueeView.stopScroll();
		}
		if (vodHelper != null) {
			vodHelper.stopScanSpeedTask();
			vodHelper.stopScanMovieDetails();
			vodHelper.stopScanVodMoviePlayUrl();
			VodHelper.Ins().stopScanMovieDetails();
		}
	}

	@Override
	public final void onVoiceCommand(MeanParser mParser) {
		if (mParser == null) return;
		// 语音提示只取出文本，不做播报
		int meanType = mParser.getMeanType().ordinal();
		if (meanType != 4) {
			if (meanType == 8) {
				if (movieDetail == null) {
					SpeechManager.getInstance();
					TextUtils.isEmpty(getString(R.string.speech_wait_get_cur_data_tips));
					return;
				}
				PlayCtrlType playCtrlType = mParser.getPlayCtrlType();
				if (playCtrlType != null) {
					// Cases 0 and 1 move seekPos forward or back, 2 pauses, 3 stops and returns to
					// the small view, 5 resumes, 7 and 8 switch to full or small screen, and 9 and
					// 10 pick the next or previous episode; any other value reaches the
					// unsupported tip.
					switch (playCtrlType.ordinal()) {
						case 0:
							if (isPlaying) {
								Utils.removeMsg(uiHandler, SEEK_P);
								Utils.removeMsg(uiHandler, RESUME_P);
								long curSeekPos = seekPos;
								curSeekPos += mParser.getSeekMs();
								// A forward seek past the end is dropped rather than clamped:
								// seekPos 7,100,000 plus 200,000 against a total of 7,200,000
								// gives 7,300,000, so nothing changes.
								if (curSeekPos <= durationMsTotal) {
									seekPos = (int) curSeekPos;
									updateSeekBar(seekPos);
									Utils.sendMsg(uiHandler, SEEK_P, 500L);
									showOpIcon(true, R.drawable.ic_liv_right);
								}
							} else {
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_op_wait_play));
							}
							return;
						case 1:
							if (isPlaying) {
								Utils.removeMsg(uiHandler, SEEK_P);
								Utils.removeMsg(uiHandler, RESUME_P);
								long curSeekPos = seekPos;
								curSeekPos -= mParser.getSeekMs();
								// A backward seek that would go below 0 is dropped the same way.
								if (curSeekPos >= 0) {
									seekPos = (int) curSeekPos;
									updateSeekBar(seekPos);
									Utils.sendMsg(uiHandler, SEEK_P, 500L);
									showOpIcon(true, R.drawable.ic_liv_left);
								}
							} else {
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_op_wait_play));
							}
							return;
						case 2:
							Toast.makeText(getContext(), "pause", Toast.LENGTH_SHORT).show();
							if (isPlaying && videoView.isPlaying()) {
								videoView.pause();
								showOpIcon(true, R.drawable.ic_liv_stop);
							}
							return;
						case 3:
							stopPlayback();
							scaleVideo(false);
							if (videoRoot.getLayoutParams().width == -1) {
								scaleVideo(false);
							}
							return;
						case 5:
							Toast.makeText(getContext(), "play", Toast.LENGTH_SHORT).show();
							if (isPlaying && !videoView.isPlaying()) {
								videoView.start();
								showOpIcon(false, 0);
							}
							return;
						case 7:
							if (isPlaying) {
								if (videoRoot.getLayoutParams().width != -1) {
									scaleVideo(true);
								}
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_switch_full_screen));
							} else {
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_op_wait_play));
							}
							return;
						case 8:
							if (isPlaying) {
								if (videoRoot.getLayoutParams().width == -1) {
									scaleVideo(false);
								}
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_switch_small_screen));
							} else {
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_op_wait_play));
							}
							return;
						case 9:
							if ((movieDetail != null ? movieDetail.getPlayUrlNum() : 0) <= 1) {
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_switch_no_ji_tips));
							} else {
								// Next episode wraps: with 10 episodes, playPos 9 becomes 10,
								// which is not below 10, so it goes to 0.
								int curJuJi = movie.getPlayPos() + 1;
								if (curJuJi >= movieDetail.getPlayUrlNum()) {
									curJuJi = 0;
								}
								movie.setPlayPos(curJuJi);
								Utils.sendMsg(uiHandler, SET_URL);
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_switch_down_ji_tips));
							}
							return;
						case 10:
							if ((movieDetail != null ? movieDetail.getPlayUrlNum() : 0) <= 1) {
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_switch_no_ji_tips));
							} else {
								// Previous episode wraps the other way: playPos 0 becomes -1 and
								// is set to the last index.
								int curJuJi = movie.getPlayPos() - 1;
								if (curJuJi < 0) {
									curJuJi = movieDetail.getPlayUrlNum() - 1;
								}
								movie.setPlayPos(curJuJi);
								Utils.sendMsg(uiHandler, SET_URL);
								SpeechManager.getInstance();
								TextUtils.isEmpty(getString(R.string.speech_switch_up_ji_tips));
							}
							return;
						default:
							break;
					}
				}
				SpeechManager.getInstance();
				TextUtils.isEmpty(getString(R.string.speech_ctrl_no_support));
			}
			return;
		}
		if (movieDetail == null) {
			SpeechManager.getInstance();
			TextUtils.isEmpty(getString(R.string.speech_wait_get_cur_data_tips));
			return;
		}
		// Spoken numbers are 1-based, so "episode 3" gives index 2; values of 0 or less clamp to
		// 0. With 2 episodes, index 2 is not below 2, so the tip reports 3 against 2.
		int itemIndex = (int) (mParser.getItemIndex() - 1);
		if (itemIndex < 0) itemIndex = 0;

		int playUrlNum = movieDetail.getPlayUrlNum();
		String tips;
		if (playUrlNum <= 0) {
			tips = getString(R.string.speech_num_switch_no_chal, itemIndex + 1);
		} else {
			if (itemIndex < playUrlNum) {
				movie.setPlayPos(itemIndex);
				Utils.sendMsg(uiHandler, SET_URL);
				tips = getString(R.string.speech_switch_di_ji_ji_tips, (itemIndex + 1));
			} else {
				tips = getString(R.string.speech_num_switch_too_no_ji, (itemIndex + 1), playUrlNum);
			}
		}
		SpeechManager.getInstance();
		TextUtils.isEmpty(tips);
	}

	@Override
	public final void onCreateViewEx(ViewGroup container) {
		Log.d("DetailFragment", "onCreateViewEx");
		titleView = mView.findViewById(R.id.movie_details_ctrl_title_v);
		timeView = mView.findViewById(R.id.movie_details_time_v);
		mView.findViewById(R.id.detail_page_op_status);
		utilityButton = mView.findViewById(R.id.utility);
		detailTitleView = mView.findViewById(R.id.detail_page_title_v);
		langView = mView.findViewById(R.id.detail_page_lang_v);
		areaView = mView.findViewById(R.id.detail_page_area_v);
		durationView = mView.findViewById(R.id.detail_page_duration_v);
		directorView = mView.findViewById(R.id.detail_page_director_v);
		actorView = mView.findViewById(R.id.detail_page_actor_v);
		introView = mView.findViewById(R.id.detail_page_intro_v);
		upList = mView.findViewById(R.id.details_list_up);
		downList = mView.findViewById(R.id.details_list_down);
		favButton = mView.findViewById(R.id.detail_page_fav_btn_v);
		videoRoot = mView.findViewById(R.id.detail_page_play_root_v);
		loadRoot = mView.findViewById(R.id.detail_page_load_root_v);
		loadSpeedView = mView.findViewById(R.id.detail_load_speed_v);
		playTipsView = mView.findViewById(R.id.detail_page_play_tips_v);
		opIcon = mView.findViewById(R.id.detail_page_op_v);
		ratioButton = mView.findViewById(R.id.detail_page_21_9_btn_v);
		fullScreenButton = mView.findViewById(R.id.detail_page_full_screen_btn_v);
		decoderButton = mView.findViewById(R.id.detail_page_dec_btn_v);
		jsRoot = mView.findViewById(R.id.detail_page_js_root_v);
		upListRoot = mView.findViewById(R.id.details_list_root_up_v);
		downListRoot = mView.findViewById(R.id.details_list_root_down_v);
		videoView = mView.findViewById(R.id.detail_page_video_v);
		subtitleView = mView.findViewById(R.id.subtitle_view);
		scrollRoot = mView.findViewById(R.id.scroll_root);
		marqueeView = mView.findViewById(R.id.scroll_tv);
		opImage = mView.findViewById(R.id.movie_details_ctrl_op_v);
		endTimeView = mView.findViewById(R.id.movie_details_end_time_v);
		subtitleButton = mView.findViewById(R.id.subtitile);
		ratioView = mView.findViewById(R.id.ratio);
		decoderView = mView.findViewById(R.id.decoder_mode);
		seekBar = mView.findViewById(R.id.movie_details_seek_v);
		playButton = mView.findViewById(R.id.movie_details_play_v);
		ctrlRoot = mView.findViewById(R.id.movie_details_ctrl_root_v);
		menuRoot = mView.findViewById(R.id.menu_root_v);
		menuGrid = mView.findViewById(R.id.menu_gh);
		subMenuGrid = mView.findViewById(R.id.submenu_gh);
		backButton = mView.findViewById(R.id.movie_details_back_ward_v);
		fastForwardButton = mView.findViewById(R.id.movie_details_fast_ward_v);
		downImage = mView.findViewById(R.id.down_img);
		audioTrackBtn = mView.findViewById(R.id.detail_page_audio_track_btn_v);
		audioTrackList = mView.findViewById(R.id.detail_page_audio_track_content_v);
		audioTrackBtn.setOnClickListener(clickListener);
		audioTrackFmt = getContext().getString(R.string.audio_track_fmt);

		seekBar.setOnSeekBarChangeListener(seekListener);
		videoRoot.setOnClickListener(clickListener);
		favButton.setOnClickListener(clickListener);
		ratioButton.setOnClickListener(clickListener);
		decoderButton.setOnClickListener(clickListener);
		fullScreenButton.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		seekBar.setOnClickListener(clickListener);
		fastForwardButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		subtitleButton.setOnClickListener(clickListener);
		ratioView.setOnClickListener(clickListener);
		decoderView.setOnClickListener(clickListener);
		utilityButton.setOnClickListener(clickListener);

		utilityButton.setOnKeyListener(keyListener);
		videoRoot.setOnKeyListener(keyListener);
		favButton.setOnKeyListener(keyListener);
		ratioButton.setOnKeyListener(keyListener);
		decoderButton.setOnKeyListener(keyListener);
		fullScreenButton.setOnKeyListener(keyListener);
		playButton.setOnKeyListener(keyListener);
		seekBar.setOnKeyListener(keyListener);
		backButton.setOnKeyListener(keyListener);
		fastForwardButton.setOnKeyListener(keyListener);
		downList.setOnKeyListener(keyListener);
		subtitleButton.setOnKeyListener(keyListener);
		ratioView.setOnKeyListener(keyListener);
		decoderView.setOnKeyListener(keyListener);

		videoView.setOnCompletionListener(completionListener);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnInfoListener(infoListenerImpl);
		videoView.setOnErrorListener(infoListener);
		videoView.setOnKeyListener(keyListener);
		videoView.setOnClickListener(clickListener);
		videoView.setOnTouchListener(touchListener);

		// upList is a horizontal row of page tabs; downList is a 4-column episode grid, and
		// spanCount is also what JuJiItemListener uses to find the grid's edge columns.
		upList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
		upList.setAdapter(episodeAdapter);
		upList.addItemDecoration(new HorizontalSpaceDecoration(getContext()));

		spanCount = 4;
		downList.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
		downList.setAdapter(sourceAdapter);
		downList.addItemDecoration(new GridSpaceDecoration(getContext()));
		int videoDecType = AppAdapter.getInstance().getInt("dec_index");
		String decType = videoDecType == 0 ? getString(R.string.sf_dec) : getString(R.string.hw_dec);
		decoderButton.setText(decType);

		if (movie != null) {
			movieList = AppConfig.toMovieList(movie);
			VodHelper.Ins().scanMovieDetails(getContext(), movieList, uiHandler);
		}

		ratioButton.setText(R.string.res_21_9);

		subMenuAdapter = new SubMenuAdapter(subMenuGrid);
		subMenuGrid.setAdapter(subMenuAdapter);
		subMenuAdapter.setOnItemFocusChangeListener(new FocusChangeRelay(this, 1));
		subMenuAdapter.setOnItemClickListener(new SubMenuClickListener(this));

		menuAdapter = new MenuAdapter(menuGrid);
		menuGrid.setAdapter(menuAdapter);
		menuAdapter.setOnItemKeyListener(new DetailHolder(this));
		menuAdapter.setOnItemFocusChangeListener(new MenuFocusListener(this));
		menuAdapter.setOnItemClickListener(new SubMenuClickHandler(this));
		// On a first view, movieDetail is converted from the stored detail; when it already exists
		// from an earlier view, UPDATE_M_DETAIL is posted so the new views get filled.
		if (movie != null) {
			if (movieDetail == null) {
				if (dbDetail == null) {
					dbDetail = MovieDatabase.getInstance().findMovieDetail(movie.getPid());
				}
				movieDetail = DetailConverter.convert(dbDetail);
			} else {
				Utils.sendMsg(uiHandler, UPDATE_M_DETAIL);
			}
		}
		// Posted so the initial focus is requested after the layout pass.
		playButton.post(new FocusTask(this, 0));
		mView.getViewTreeObserver().addOnGlobalFocusChangeListener(FocusChangeLogger.INSTANCE);

		audioTrackList.setOnItemClickListener(new TrackSelectListener(this));
		audioTrackList.setOnFocusChangeListener(new ControlsFocusListener(this));
	}

	/**
	 * Accepts only 6 or 4 and turns anything else into 4. The render view is updated only when the
	 * value differs, but the value is saved in every case, even with no video view.
	 */
	public final void setResolution(int res) {
		if (res != 6 && res != 4) {
			res = 4;
		}
		if (videoView != null && videoView.aspectRatio != res) {
			videoView.aspectRatio = res;
			IRenderView renderView = videoView.renderView;
			if (renderView != null) {
				renderView.setAspectRatio(res);
			}
		}
		AppAdapter.getInstance().saveInt(getString(R.string.app_resolution), res);
	}

	/**
	 * scaleVideo passes !fullScreen, so the ratio, favourite and decoder buttons are focusable
	 * only under the small player; the full-screen button gets its focus through the posted
	 * FocusTask.
	 */
	public final void setFocusGroup(boolean isDef) {
		if (isDef) {
			Utils.changeViewFocus(ratioButton, true, false);
			Utils.changeViewFocus(favButton, true, false);
			Utils.changeViewFocus(decoderButton, true, false);
			fullScreenButton.post(new FocusTask(this, 1));
		} else {
			Utils.changeViewFocus(fullScreenButton, false, false);
			Utils.changeViewFocus(ratioButton, false, false);
			Utils.changeViewFocus(favButton, false, false);
			Utils.changeViewFocus(decoderButton, false, false);
		}
	}

	/**
	 * i picks the list: 1 the default subtitles, 2 the _ms list, any other value the _en list. The
	 * entry is taken at currentUrl's URL index, so with a 3-entry list index 2 picks the third
	 * entry and index 3 gives "". A missing detail or URL, an empty list or any exception also
	 * gives "". A non-empty relative path gets the current data host and a slash in front.
	 */
	public final String getSubtitleUrl(int i) {
		try {
			if (dbDetail == null || currentUrl == null) return "";
			int subtitleIndex = currentUrl.getUrlIndex();
			String subtitleUrl = "";
			List<Subtitles> subtitlesList = null;

			// 确定要处理的字幕列表
			if (i == 1) {
				subtitlesList = dbDetail.getSubtitles();
			} else if (i == 2) {
				subtitlesList = dbDetail.getSubtitles_ms();
			} else {
				subtitlesList = dbDetail.getSubtitles_en();
			}

			// 统一处理字幕URL获取逻辑
			if (subtitlesList != null && !subtitlesList.isEmpty()) {
				if (subtitleIndex >= 0 && subtitleIndex < subtitlesList.size()) {
					Subtitles subtitle = subtitlesList.get(subtitleIndex);
					if (subtitle != null) {
						// 使用反射调用getPlay_subtitle()
						subtitleUrl = (String) subtitle.getClass().getMethod("getPlay_subtitle").invoke(subtitle);
					}
				}
			}

			// 添加主机地址前缀（如果URL不为空）
			if (!TextUtils.isEmpty(subtitleUrl)) {
				subtitleUrl = HostUtil.Ins().getCurDataHost() + "/" + subtitleUrl;
			}

			return subtitleUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The play state is read once before toggling, so showOrHideCtrl gets the old state: after a
	 * pause it keeps the bar up with the play icon, and after a resume it shows the pause icon and
	 * hides after 8 s. REPLAY then restarts the 30 s save chain.
	 */
	public final void togglePlayPause() {
		MLog.d("DetailFragment", "playOrPause");
		if (!controlsEnabled) return;
		boolean isPlaying = videoView.isPlaying();
		if (isPlaying) {
			videoView.pause();
			opImage.setVisibility(View.VISIBLE);
		} else {
			videoView.start();
			opImage.setVisibility(View.GONE);
		}
		showOrHideCtrl(true, isPlaying, !isPlaying);
		Utils.sendMsg(uiHandler, REPLAY);
	}

	/**
	 * Refuses a null or empty URL or an expired token; otherwise PlayUrlPreparer runs on a new
	 * thread with the URL string and the VODMovieUrl.
	 */
	public final void playUrl(VODMovieUrl currentUrl) {
		if (currentUrl == null || TextUtils.isEmpty(currentUrl.getUrl()) || UsrInfo.Ins().tokenExpired()) return;
		String url = currentUrl.getUrl();
		new Thread(new PlayUrlPreparer(this, url, currentUrl)).start();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("DetailFragment", "onActivityCreated");
	}

	/**
	 * Saves only while playing with a known duration and a current URL. Positions in the last 30
	 * s, or negative ones, are saved as 0: with a total of 3,600,000, position 3,580,000 is at
	 * least 3,570,000 and becomes 0, while 1,000,000 is kept.
	 */
	public final void saveProgress() {
		if (videoView != null && videoView.isPlaying() && durationMsTotal > 0 && currentUrl != null) {
			int currentPosition = videoView.getCurrentPosition();
			Log.d("DetailFragment", "before curPos = " + currentPosition);
			// 接近结尾时进度归零
			if (currentPosition < 0 || currentPosition >= durationMsTotal - 30000) {
				currentPosition = 0;
			}
			Log.d("DetailFragment", "after curPos = " + currentPosition);
			currentUrl.setPlayProgress(currentPosition);
			MovieDatabase.getInstance().insertPlayedMovieUrl(currentUrl);
		}
	}

	/**
	 * Full screen fills the parent with no margins or padding, takes focus away from the button
	 * row and the episode panel, and lets the video root's children take focus. The small view
	 * restores the sizes from dimens and takes focus off the video view. Both end by setting the
	 * button-row focus and hiding the detail texts in full screen only. A null videoRoot, as after
	 * onDestroyView, returns early.
	 */
	public final void scaleVideo(boolean fullScreen) {
		Log.d("DetailFragment", "scaleV: " + fullScreen);
		if (videoRoot == null) {
			Log.e("DetailFragment", "scaleV: videoRootV 为空，跳过执行避免崩溃");
			return;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoRoot.getLayoutParams();
		Resources resources = getResources();
		int padding;
		if (fullScreen) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			isFullScreen = true;
			FocusHighlighter.setFocus(fullScreenButton, false, false);
			FocusHighlighter.setFocus(ratioButton, false, false);
			FocusHighlighter.setFocus(favButton, false, false);
			FocusHighlighter.setFocus(decoderButton, false, false);
			jsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			FocusHighlighter.setFocus(jsRoot, false, false);
			videoRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			params.setMargins(0, 0, 0, 0);
			videoView.post(new DelayedFocusTask(this, 1));
			padding = 0;
		} else {
			params.width = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_width);
			params.height = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_height);
			padding = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_padding);
			int marginTop = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_marginTop);
			isFullScreen = false;
			params.setMargins(resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_marginLeft), marginTop, 0, 0);
			FocusHighlighter.setFocus(videoView, false, false);
		}
		videoRoot.setPadding(padding, padding, padding, padding);
		videoRoot.setLayoutParams(params);
		setFocusGroup(!fullScreen);
		int isGone = fullScreen ? View.GONE : View.VISIBLE;
		detailTitleView.setVisibility(isGone);
		langView.setVisibility(isGone);
		areaView.setVisibility(isGone);
		durationView.setVisibility(isGone);
		directorView.setVisibility(isGone);
		actorView.setVisibility(isGone);
		introView.setVisibility(isGone);
	}

	/**
	 * Called with false and 0 to hide the seek arrow, which also clears its background.
	 */
	public final void showOpIcon(boolean visible, int resId) {
		if (opIcon != null) {
			opIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
			opIcon.setBackgroundResource(resId);
		}
	}

	/**
	 * Pending hide and refresh messages are removed first so repeated calls don't stack timers.
	 * Showing sets the play or pause drawable from isPlaying and starts REFRESH_P at once; hiding
	 * closes both the control bar and the menu and, in full screen, posts a task to bring focus
	 * back.
	 */
	public final void showOrHideCtrl(boolean isShow, boolean keyLeftOrRight, boolean isPlaying) {
		MLog.d("DetailFragment", String.format("showOrHideCtrl isShow=%b keyLR=%b isKeep=%b isPlaying=%b", isShow, false, keyLeftOrRight, isPlaying));
		Utils.removeMsg(uiHandler, SHOW_CTRL);
		Utils.removeMsg(uiHandler, REFRESH_P);
		if (isShow) {
			playButton.setBackgroundResource(isPlaying ? R.drawable.p_pause_bg : R.drawable.p_play_bg);
			if (!ctrlRoot.isShown()) {
				ctrlRoot.setVisibility(View.VISIBLE);
				FocusHighlighter.setFocus(playButton, true, true);
			}
			Utils.sendMsg(uiHandler, REFRESH_P);
			// The auto-hide after 8 s is skipped when the caller passes true here (while paused).
			if (!keyLeftOrRight) {
				Utils.sendMsg(uiHandler, SHOW_CTRL, 8000L);
			}
			FocusHighlighter.setFocus(playButton, true, true);
		} else {
			ctrlRoot.setVisibility(View.GONE);
			menuRoot.setVisibility(View.GONE);
			MLog.d("videoRootVFullScreen ", "" + isFullScreen);
			if (isFullScreen) {
				videoView.post(new FocusTask(this, 2));
			}
		}
	}

	/**
	 * The flag travels as the message obj, which IS_LOADING casts back to Boolean.
	 */
	public static void sendLoading(DetailFragment basViewDetail, boolean isLoading) {
		Utils.sendMsg(basViewDetail.uiHandler, isLoading, IS_LOADING);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.vod_detail_page;
	}

	/**
	 * Created in onCreate and cleared in onExDestroy; after that every message returns at the null
	 * check.
	 */
	public static final class UiHandler extends Handler {
		public DetailFragment fragment;

		public UiHandler(DetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		@SuppressLint("StringFormatMatches")
		public final void handleMessage(Message msg) {
			DetailFragment f = fragment;
			if (f == null) return;
			switch (msg.what) {
				// Saves progress and re-posts itself every 30 s; stopPlayback removes it, which
				// ends the chain.
				case REPLAY:
					f.saveProgress();
					Utils.sendMsg(this, REPLAY, 30000L);
					break;
				case RESET_URL:
					f.urlChangePending = true;
					Utils.sendMsg(this, SET_URL);
					break;
				// Saves the progress of the episode being left, cancels the previous detail load
				// so only the latest one reports back, then submits a new load and asks VodHelper
				// for the play URL with this handler as the receiver.
				case SET_URL: {
					f.saveProgress();
					VodTaskManager taskManager = VodTaskManager.getInstance();
					Context context = f.getContext();
					Future detailFuture = taskManager.detailFuture;
					if (detailFuture != null) {
						detailFuture.cancel(true);
						taskManager.detailFuture = null;
					}
					taskManager.detailFuture = taskManager.submitTask(
							new VodTaskManager.MovieDetailLoadTask(context, f.movie, f.movieDetail, f.uiHandler));
					FragmentActivity activity = f.getActivity();
					f.vodHelper.scanVodMoviePlayUrl(activity, f.movie, f.movieDetail, this);
					break;
				}
				// isFav is reset from the movie each time. When the detail is still missing it is
				// loaded from the database, and the episode grid gets the stored play_url list.
				case UPDATE_M_DETAIL:
					if (f.movie != null) {
						f.isFav = f.movie.getIsFav();
					}
					if (f.movieDetail == null) {
						f.dbDetail = MovieDatabase.getInstance().findMovieDetail(f.movie.getPid());
						f.movieDetail = DetailConverter.convert(f.dbDetail);
						// 更新剧集
						EpisodeAdapter adapter = f.sourceAdapter;
						List<Play_url> playUrls = f.dbDetail.getPlay_url();
						if (playUrls != null) {
							adapter.playUrls = playUrls;
							adapter.notifyDataSetChanged();
						}
					}
					Log.d("DetailFragment", "handleMessage:  " + f.movieDetail);
					if (f.movieDetail != null) {
						f.detailTitleView.setText(f.movieDetail.getTitle());
						f.langView.setText(f.getString(R.string.detail_lang_fmt, f.movieDetail.getLanguage()));
						f.areaView.setText(f.getString(R.string.detail_area_fmt, f.movieDetail.getArea()));
						f.directorView.setText(f.getString(R.string.detail_dy_fmt, f.movieDetail.getDirector()));
						f.actorView.setText(f.getString(R.string.detail_yy_fmt, f.movieDetail.getActor()));
						f.introView.setText(f.getString(R.string.detail_overview_fmt, f.movieDetail.getContent()));
						f.favButton.setText(f.getString(f.movie.getIsFav() ? R.string.unfav : R.string.fav));
						f.fullScreenButton.post(new androidx.activity.PostedViewAction(this, 8));
						int playPos = f.movie.getPlayPos();
						// The episode page is playPos / 40, as ItemListener pages the grid, e.g.
						// playPos 87 gives page 2. A playPos of -1 means nothing played yet and maps
						// to page 0.
						int pagePos = playPos == -1 ? 0 : (playPos / DetailConverter.PAGE_SIZE);
						f.episodeAdapter.setCurPage(pagePos);
						// Resetting the selection to -1 makes the onItemSelected call below see a
						// change, since ItemListener reloads the grid only when the position
						// differs from selIndex.
						f.episodeAdapter.setSelIndex(-1);
						SelectableListView helper = f.episodeAdapter;
						List p = f.movieDetail.getPageTitles();
						helper.selView = null;
						helper.selectListener = null;
						helper.pageTitles = p;
						// pageCount follows the new list size and is 0 when the list is null;
						// KeyListener checks it before moving focus into the tabs.
						helper.pageCount = p == null ? 0 : p.size();
						helper.notifyDataSetChanged();

						if (f.episodeListener != null) {
							f.episodeListener.onItemSelected(Math.max(pagePos, 0));
						}
						ArrayList<String> arr = new ArrayList<>(Arrays.asList(AppMain.res().getStringArray(R.array.menu_arr)));
						// A single-episode title has no episode row: [episode,subtitle,ratio,speed,
						// decoder] loses its first entry.
						if (f.movieDetail.getPlayUrlNum() <= 1) {
							arr.remove(0);
						}
						if (f.dbDetail.getSubtitles_en().isEmpty() &&
								f.dbDetail.getSubtitles().isEmpty() &&
								f.dbDetail.getSubtitles_ms().isEmpty()) {
							// With all subtitle lists empty, the entry that started at index 1 is
							// removed. It is still at 1 when all five entries remain, and at 0
							// after the removal above.
							if (arr.size() == 5) {
								arr.remove(1);
							} else {
								arr.remove(0);
							}
						}
						// Entries other than slot 0 stay null.
						f.menuIndexes = new Integer[arr.size()];
						if (f.movieDetail.getPlayUrlNum() > 1) {
							f.menuIndexes[0] = f.movie.getPlayPos();
							f.subMenuAdapter.setSelIndex(f.menuIndexes[0]);
						}
						Log.d("DetailFragment", "handleMessage: this.hostCls.videoView " + f.videoView);
						f.menuAdapter.setDatas(arr);
						// The detail is on screen, so the play URL for movie's playPos is
						// requested next.
						Utils.sendMsg(this, SET_URL);
					}
					break;
				// Stops the old playback and resets the bar, labels and seek flags so a new
				// episode does not inherit a half-finished key seek. A null URL stops here; a
				// pending host switch is applied before playing; an empty URL stops before the
				// loading panel. With an expired token nothing plays, but the loading panel and
				// the 30 s timeout are still set, and tokenExpired lets ActListener refetch later.
				case START_PLAY:
					f.stopPlayback();
					f.seekBar.setProgress(0);
					f.seekBar.setSecondaryProgress(0);
					f.timeView.setText("__:__:__");
					f.endTimeView.setText("__:__:__");
					f.titleView.setText("");
					{ // 重置参数
						f.seekListener.seeking = false;
						MSeekBar bar = f.seekBar;
						bar.keySeeking = false;
						bar.increment = bar.baseIncrement;
					}
					f.currentUrl = msg.getData().getParcelable(f.getString(R.string.load_datas));
					if (f.currentUrl == null) break;
					if (f.urlChangePending) {
						f.urlChangePending = false;
						f.hostUtil.switchNextDataHost();
					}
					if (TextUtils.isEmpty(f.currentUrl.getUrl())) break;
					boolean expired = UsrInfo.Ins().tokenExpired();
					f.tokenExpired.set(expired);
					if (!expired) {
						f.playUrl(f.currentUrl);
					}
					sendLoading(f, true);
					// 设置超时
					Utils.sendMsg(this, RESET_URL, 30000L);
					break;
				// The speed task runs only while the control bar is hidden; stopScanSpeedTask is
				// called before submitting so only one speed task runs.
				case IS_LOADING:
					boolean isLoading = (Boolean) msg.obj;
					View loadRootV = f.loadRoot;
					if (loadRootV != null) {
						loadRootV.setVisibility(isLoading ? View.VISIBLE : View.GONE);
					}
					if (isLoading) {
						// 控制条未显示时才启动测速任务
						if (!f.ctrlRoot.isShown()) {
							VodTaskManager taskManager = VodTaskManager.getInstance();
							taskManager.stopScanSpeedTask();
							taskManager.speedFuture = taskManager.submitTask(
									taskManager.speedTask = new VodTaskManager.SpeedMonitorTask(this));
						}
					} else {
						if (!f.ctrlRoot.isShown()) {
							VodTaskManager.getInstance().stopScanSpeedTask();
						}
					}
					break;
				case LOAD_SPEED:
					String speed = (String) msg.obj;
					if (f.loadRoot.isShown()) {
						f.loadSpeedView.setText(speed);
					}
					if (f.ctrlRoot.isShown()) {
						f.loadSpeedView.setText(speed);
					}
					break;
				// Keeps following the player once a second until CLEAR_OP, a new seek or
				// completion removes it.
				case RESUME_P:
					f.updateSeekBar(f.videoView.getCurrentPosition());
					Utils.sendMsg(this, RESUME_P, 1000L);
					break;
				// A target equal to the full duration is moved back 30 s before seeking, so a
				// total of 3,600,000 seeks to 3,570,000 rather than to the very end. Playback then
				// starts and RESUME_P resumes tracking.
				case SEEK_P:
					f.showOpIcon(false, 0);
					if (f.seekPos == f.durationMsTotal) {
						f.seekPos -= 30000;
					}
					f.videoView.seekTo(f.seekPos);
					f.videoView.start();
					Utils.sendMsg(this, RESUME_P, 1000L);
					break;
				case CLEAR_OP:
					Utils.removeMsg(this, SEEK_P);
					Utils.removeMsg(this, RESUME_P);
					f.ctrlRoot.setVisibility(View.GONE);
					break;
				case SHOW_CTRL:
					f.showOrHideCtrl(false, false, false);
					break;
				// Re-posts itself each second only while no drag or key seek is active and
				// controls are enabled; otherwise the chain ends until showOrHideCtrl or
				// SEND_SEEK_POS restarts it.
				case REFRESH_P:
					if (!f.seekListener.seeking && !f.seekBar.keySeeking && f.controlsEnabled) {
						f.updateSeekBar(f.videoView.getCurrentPosition());
						sendEmptyMessageDelayed(REFRESH_P, 1000L);
					}
					break;
				// A paused player, shown by the pause image, or a set seekingFlag is resumed after
				// the seek; the play button then shows the pause drawable.
				case SEND_SEEK_POS:
					int seekPos = msg.arg1;
					MLog.d("DetailFragment", String.format("onProgressChanged SEND_SEEK_POS seekPos-%d", seekPos));
					f.videoView.seekTo(seekPos);
					if (f.opImage.isShown() || f.seekingFlag.get()) {
						f.opImage.setVisibility(View.GONE);
						f.videoView.start();
					}
					if (f.seekingFlag.get()) {
						f.seekingFlag.set(false);
					}
					f.playButton.setBackgroundResource(R.drawable.p_pause_bg);
					// The drag is over: the refresh chain that it stopped runs again.
					f.seekListener.seeking = false;
					Utils.removeMsg(this, REFRESH_P);
					if (f.ctrlRoot.isShown()) Utils.sendMsg(this, REFRESH_P);
					break;
				case ADD_SUB:
					Log.d("DetailFragment", "handleMessage: MSG.ADD_SUB");
					// Nothing is loaded when the message has no bundle or the subtitle view is
					// gone.
					BaseBundle bundle = msg.getData();
					if (bundle != null && f.subtitleView != null) {
						Log.d("DetailFragment", "handleMessage: (data != null) && (this.hostCls.subtitleView != null)");
						// The kept subtitle colours go to the view the file is shown in.
						SubtitlePrefs.getInstance().applyTo(f.subtitleView);
						Log.d("changeSubtitleViewAttrs", "subConfig = false");
						SimpleSubtitleView view = f.subtitleView;
						String subPth = bundle.getString(f.getString(R.string.sub_src_path));
						SubtitleConfig.getInstance();
						view.setSubtitlePath(subPth, null);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A single instance serves every button; views are told apart by id. Each click first re-arms
	 * the auto-hide and records the clicked view in rootView.
	 */
	public static final class ClickListener implements View.OnClickListener {
		public DetailFragment fragment;

		public ClickListener(DetailFragment f) {
			fragment = f;
		}

		@Override
		public final void onClick(View view) {
			if (fragment == null) return;
			DetailFragment.checkCtrlSeek(fragment);
			fragment.rootView = view;
			switch (view.getId()) {
				// In full screen, the decoder, subtitle, ratio and utility buttons all swap the
				// control bar for the menu row and cancel the auto-hide before posting the menu
				// task.
				case R.id.decoder_mode:
					if (fragment.isFullScreen) {
						Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
						fragment.ctrlRoot.setVisibility(View.GONE);
						fragment.menuRoot.setVisibility(View.VISIBLE);
						fragment.menuRoot.post(new ModeResetRunnable(this, 1));
					}
					break;
				case R.id.detail_page_21_9_btn_v:
					Log.d("DetailFragment", "onClick: detail_page_21_9_btn_v MOnClickListener " + fragment.ratioButton.getText());
					toggleRatio(fragment, fragment.ratioButton.getText().toString());
					break;
				case R.id.detail_page_audio_track_btn_v:
					Log.d("DetailFragment", "onClick: sdsd" + fragment.videoView);
					// audioTracks starts as an empty list and onPrepared refills it, so the list
					// view is made visible even before tracks are known.
					if (fragment.audioTracks == null) {
						Toast.makeText(view.getContext(), "请稍等", Toast.LENGTH_SHORT);
						break;
					}
					fragment.audioTrackList.setVisibility(View.VISIBLE);
					break;
				// Flips the stored decoder index between 0 and 1 and labels the button with the
				// new value; a stored value other than 0 or 1 is written back unchanged and then
				// forced to 0. The new settings reach the player because progress is saved, the
				// view stopped and reset, and SET_URL fetches the URL again.
				case R.id.detail_page_dec_btn_v: {
					int beforeChangeDecIndex = AppAdapter.getInstance().getInt("dec_index");
					if (beforeChangeDecIndex == 0) {
						AppMain.showToast(fragment.getString(R.string.change_dec, fragment.getString(R.string.sf_dec)));
						beforeChangeDecIndex = 1;
					} else if (beforeChangeDecIndex == 1) {
						AppMain.showToast(fragment.getString(R.string.change_dec, fragment.getString(R.string.hw_dec)));
						beforeChangeDecIndex = 0;
					}
					String text = beforeChangeDecIndex == 0 ? fragment.getString(R.string.sf_dec) : fragment.getString(R.string.hw_dec);
					fragment.decoderButton.setText(text);
					AppAdapter.getInstance().saveInt("dec_index", beforeChangeDecIndex);
					int decType = AppAdapter.getInstance().getInt("dec_index");
					if (decType != 0 && decType != 1) {
						AppAdapter.getInstance().saveInt("dec_index", 0);
						decType = 0;
					}
					// 更新解码模式
					IjkVideoView videoView = fragment.videoView;
					Log.d(videoView.tag, "changeDec: " + decType);
					// Index 1 (the hardware decoder, as labelled) turns on the MediaCodec settings
					// and the media-data-source preference, and index 0 turns them off.
					boolean decFlag = decType == 1;
					Log.d(videoView.tag, "changeDec: " + decFlag);
					videoView.settings.setUseMediaCodec(decFlag);
					videoView.settings.setUseMediaCodecAutoRotate(decFlag);
					videoView.settings.setUseMediaCodecResolutionChange(decFlag);
					PlayerSettings settings = videoView.settings;
					String key = settings.context.getString(R.string.pref_key_using_mediadatasource);
					settings.prefs.edit().putBoolean(key, decFlag).apply();
					fragment.saveProgress();
					if (fragment.videoView != null) {
						fragment.videoView.stopPlayback();
						fragment.videoView.resetState();
					}
					Utils.sendMsg(fragment.uiHandler, SET_URL);
					break;
				}
				// Only the local flag and label change; onExDestroy writes it back when it differs
				// from the movie's stored flag.
				case R.id.detail_page_fav_btn_v:
					if (fragment.movieDetail != null) {
						boolean isFav = !fragment.isFav;
						fragment.isFav = isFav;
						fragment.favButton.setText(fragment.getString(isFav ? R.string.unfav : R.string.fav));
					}
					break;
				// Works only while playing and not already full screen, where width -1 is
				// MATCH_PARENT; it also turns the controls on.
				case R.id.detail_page_full_screen_btn_v:
					boolean isValid = fragment.isPlaying && fragment.videoRoot.getLayoutParams().width != -1;
					if (isValid) {
						fragment.controlsEnabled = true;
						fragment.scaleVideo(true);
					}
					break;
				// In full screen, the first press shows the controls and a second press while they
				// are shown toggles pause.
				case R.id.detail_page_play_root_v:
				case R.id.detail_page_video_v:
					if (fragment.isFullScreen && fragment.controlsEnabled) {
						Log.d("DetailFragment", "onKey: detail_page_play_root_v detail_page_play_root_v");
						if (!fragment.ctrlRoot.isShown()) {
							if (fragment.menuRoot.isShown()) fragment.menuRoot.setVisibility(View.GONE);
							boolean isPlaying = fragment.videoView.isPlaying();
							fragment.showOrHideCtrl(true, !isPlaying, isPlaying);
							FocusHighlighter.setFocus(fragment.playButton, true, true);
						} else {
							fragment.togglePlayPause();
						}
					}
					break;
				// Previous and next episode work only while the control bar is visible; past the
				// first or last episode a toast is shown instead of SET_URL.
				case R.id.movie_details_back_ward_v:
					if (fragment.ctrlRoot.isShown()) {
						int pos = fragment.movie.getPlayPos() - 1;
						if (pos >= 0) {
							fragment.movie.setPlayPos(pos);
							Utils.sendMsg(fragment.uiHandler, SET_URL);
						} else {
							AppMain.showToast("已经是第一集");
						}
					}
					break;
				case R.id.movie_details_ctrl_op_v:
				case R.id.movie_details_play_v:
					if (fragment.isFullScreen) fragment.togglePlayPause();
					break;
				case R.id.subtitile:
					if (fragment.isFullScreen) {
						Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
						fragment.ctrlRoot.setVisibility(View.GONE);
						fragment.menuRoot.setVisibility(View.VISIBLE);
						fragment.menuRoot.post(new ModeResetRunnable(this, 0));
					}
					break;
				case R.id.movie_details_fast_ward_v:
					if (fragment.ctrlRoot.isShown()) {
						int pos = fragment.movie.getPlayPos() + 1;
						if (pos < fragment.movieDetail.getPlayUrlNum()) {
							fragment.movie.setPlayPos(pos);
							Utils.sendMsg(fragment.uiHandler, SET_URL);
						} else {
							AppMain.showToast("已经是最后一集");
						}
					}
					break;
				case R.id.ratio:
					if (fragment.isFullScreen) {
						Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
						fragment.ctrlRoot.setVisibility(View.GONE);
						fragment.menuRoot.setVisibility(View.VISIBLE);
						fragment.menuRoot.post(new ModeSwitchRunnable(this, 1));
					}
					break;
				case R.id.utility:
					if (fragment.isFullScreen) {
						Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
						fragment.ctrlRoot.setVisibility(View.GONE);
						fragment.menuRoot.setVisibility(View.VISIBLE);
						fragment.menuRoot.post(new ModeSwitchRunnable(this, 0));
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Acts on key-down only. Every path returns false except MENU on the seek bar or video views,
	 * so the system's default focus movement still runs after these handlers.
	 */
	public static final class KeyListener implements View.OnKeyListener {
		public DetailFragment fragment;

		public KeyListener(DetailFragment f) {
			fragment = f;
		}

		@Override
		public final boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_UP) return false;
			if (fragment == null) return false;
			DetailFragment.checkCtrlSeek(fragment);
			Log.d("DetailFragment", "onKey: " + event);
			// Added once: a listener added on every key would log each focus change many times.
			v.getViewTreeObserver().removeOnGlobalFocusChangeListener(FocusLogger.DETAIL_FOCUS);
			v.getViewTreeObserver().addOnGlobalFocusChangeListener(FocusLogger.DETAIL_FOCUS);
			int vId = v.getId();
			// MENU on the seek bar or the video in full screen opens the menu row in place of the
			// control bar; it is consumed on those views even when not full screen.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				switch (vId) {
					case R.id.movie_details_seek_v:
					case R.id.detail_page_play_root_v:
					case R.id.detail_page_video_v:
						if (fragment.isFullScreen) {
							Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
							fragment.ctrlRoot.setVisibility(View.GONE);
							fragment.menuRoot.setVisibility(View.VISIBLE);
							fragment.menuRoot.post(new MenuShowTask(this, 2));
						}
						return true;
					default:
						return false;
				}
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (vId) {
						case R.id.decoder_mode:
							if (fragment.isFullScreen) {
								Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
								fragment.ctrlRoot.setVisibility(View.GONE);
								fragment.menuRoot.setVisibility(View.VISIBLE);
								fragment.menuRoot.post(new MenuFocusTask(this, 1));
							}
							break;
						case R.id.detail_page_video_v:
						case R.id.detail_page_play_root_v:
							if (fragment.isFullScreen && fragment.controlsEnabled) {
								Log.d("DetailFragment", "onKey: detail_page_play_root_v detail_page_play_root_v");
								if (!fragment.ctrlRoot.isShown()) {
									boolean isPlaying = fragment.videoView.isPlaying();
									fragment.showOrHideCtrl(true, !isPlaying, isPlaying);
									FocusHighlighter.setFocus(fragment.playButton, true, true);
								} else {
									fragment.togglePlayPause();
								}
							}
							break;
						case R.id.movie_details_back_ward_v:
							if (fragment.ctrlRoot.isShown()) {
								int pos = fragment.movie.getPlayPos() - 1;
								if (pos >= 0) {
									fragment.movie.setPlayPos(pos);
									Utils.sendMsg(fragment.uiHandler, SET_URL);
								} else {
									AppMain.showToast("已经是第一集");
								}
							}
							break;
						case R.id.movie_details_fast_ward_v:
							if (fragment.ctrlRoot.isShown()) {
								int pos = fragment.movie.getPlayPos() + 1;
								if (pos < fragment.movieDetail.getPlayUrlNum()) {
									fragment.movie.setPlayPos(pos);
									Utils.sendMsg(fragment.uiHandler, SET_URL);
								} else {
									AppMain.showToast("已经是最后一集");
								}
							}
							break;
						case R.id.ratio:
							if (fragment.isFullScreen) {
								Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
								fragment.ctrlRoot.setVisibility(View.GONE);
								fragment.menuRoot.setVisibility(View.VISIBLE);
								fragment.menuRoot.post(new MenuShowTask(this, 1));
							}
							break;
						case R.id.subtitile:
							if (fragment.isFullScreen) {
								Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
								fragment.ctrlRoot.setVisibility(View.GONE);
								fragment.menuRoot.setVisibility(View.VISIBLE);
								fragment.menuRoot.post(new MenuFocusTask(this, 0));
							}
							break;
						case R.id.utility:
							if (fragment.isFullScreen) {
								Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
								fragment.ctrlRoot.setVisibility(View.GONE);
								fragment.menuRoot.setVisibility(View.VISIBLE);
								fragment.menuRoot.post(new MenuShowTask(this, 0));
							}
							break;
						default:
							break;
					}
					return false;
				// Up from the control-bar buttons moves focus to the seek bar while the bar is
				// shown.
				case KeyEvent.KEYCODE_DPAD_UP:
					Log.d("DetailFragment", "onKey: KEYCODE_DPAD_UP ");
					switch (vId) {
						case R.id.detail_page_full_screen_btn_v:
						case R.id.detail_page_fav_btn_v:
						case R.id.detail_page_dec_btn_v:
							Utils.changeViewFocus(fragment.videoRoot, false, false);
							Utils.changeViewFocus(fragment.videoView, false, false);
							return false;
						case R.id.movie_details_play_v:
						case R.id.movie_details_fast_ward_v:
						case R.id.movie_details_back_ward_v:
							if (fragment.ctrlRoot.isShown()) {
								FocusHighlighter.setFocus(fragment.seekBar, true, true);
							}
							return false;
						default:
							return false;
					}
				// Down from the control bar or the video in full screen opens the menu row;
				// outside full screen the pressed view loses focus instead.
				case KeyEvent.KEYCODE_DPAD_DOWN:
					switch (vId) {
						case R.id.detail_page_full_screen_btn_v:
						case R.id.detail_page_fav_btn_v:
						case R.id.detail_page_dec_btn_v:
							FocusHighlighter.setFocus(fragment.ratioButton, true, true);
							break;
						case R.id.movie_details_seek_v:
							FocusHighlighter.setFocus(fragment.playButton, true, true);
							FocusHighlighter.setFocus(fragment.downImage, false, false);
							break;
						case R.id.movie_details_play_v:
						case R.id.movie_details_fast_ward_v:
						case R.id.movie_details_back_ward_v:
						case R.id.detail_page_video_v:
						case R.id.detail_page_play_root_v:
						case R.id.menu_root_v:
							if (fragment.isFullScreen) {
								Log.d("DetailFragment", "onKey: KeyEvent.KEYCODE_DPAD_DOWN " + v);
								Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
								fragment.ctrlRoot.setVisibility(View.GONE);
								fragment.menuRoot.setVisibility(View.VISIBLE);
								fragment.menuRoot.post(new MenuFocusTask(this, 2));
							} else {
								FocusHighlighter.setFocus(v, false, false);
							}
							break;
						default:
							break;
					}
					// Down from the small video root, when there are page tabs, moves focus into
					// the tab row and reapplies the current tab selection.
					if (R.id.detail_page_play_root_v == vId) {
						Log.d("DetailFragment", "onKey: KeyEvent.KEYCODE_DPAD_DOWN " + vId);
						if (fragment.episodeAdapter.pageCount > 0) {
							FocusHighlighter.setFocus(fragment.videoRoot, false, false);
							FocusHighlighter.setFocus(fragment.jsRoot, true, false);
							FocusHighlighter.setFocus(fragment.upListRoot, true, false);
							FocusHighlighter.setFocus(fragment.upList, true, true);
							fragment.episodeAdapter.setSelIndex(fragment.episodeAdapter.selIndex);
							fragment.upList.post(new MenuShowTask(this, 3));
							return false;
						}
					}
					return false;
				// Left on a full-height video rewinds 30 s, clamped at 0: seekPos 20,000 becomes
				// 0. The first press only shows the bar and syncs seekPos from the player without
				// seeking; each press re-arms CLEAR_OP for 5 s later.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					Log.d("DetailFragment", "onKey: KeyEvent.KEYCODE_DPAD_LEFT ");
					switch (vId) {
						case R.id.detail_page_dec_btn_v:
							FocusHighlighter.setFocus(fragment.fullScreenButton, false, false);
							FocusHighlighter.setFocus(fragment.ratioButton, false, false);
							FocusHighlighter.setFocus(fragment.favButton, true, true);
							break;
						case R.id.detail_page_fav_btn_v:
							FocusHighlighter.setFocus(fragment.fullScreenButton, true, true);
							break;
						case R.id.details_tips_root_v:
						case R.id.detail_page_video_v:
						case R.id.detail_page_play_root_v:
							if (v.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
								Utils.removeMsg(fragment.uiHandler, CLEAR_OP);
								if (fragment.ctrlRoot.isShown()) {
									Utils.removeMsg(fragment.uiHandler, SEEK_P);
									Utils.removeMsg(fragment.uiHandler, RESUME_P);
									fragment.seekPos -= 30000;
									if (fragment.seekPos < 0) fragment.seekPos = 0;
									fragment.updateSeekBar(fragment.seekPos);
									Utils.sendMsg(fragment.uiHandler, SEEK_P, 500L);
									fragment.showOpIcon(true, R.drawable.ic_liv_left);
								} else {
									fragment.ctrlRoot.setVisibility(View.VISIBLE);
									fragment.updateSeekBar(fragment.videoView.getCurrentPosition());
									fragment.seekPos = fragment.videoView.getCurrentPosition();
									Utils.sendMsg(fragment.uiHandler, RESUME_P, 1000L);
								}
								Utils.sendMsg(fragment.uiHandler, CLEAR_OP, 5000L);
							}
							break;
						case R.id.juji_item:
						case R.id.details_list_down:
							FocusHighlighter.setFocus(fragment.decoderButton, true, true);
							break;
						case R.id.movie_details_fast_ward_v:
							FocusHighlighter.setFocus(fragment.playButton, true, true);
							FocusHighlighter.setFocus(fragment.backButton, false, false);
							FocusHighlighter.setFocus(fragment.downImage, false, false);
							FocusHighlighter.setFocus(fragment.ratioView, false, false);
							FocusHighlighter.setFocus(fragment.subtitleButton, false, false);
							FocusHighlighter.setFocus(fragment.decoderView, false, false);
							break;
						case R.id.movie_details_play_v:
							FocusHighlighter.setFocus(fragment.backButton, true, true);
							FocusHighlighter.setFocus(fragment.ratioView, false, false);
							FocusHighlighter.setFocus(fragment.subtitleButton, false, false);
							FocusHighlighter.setFocus(fragment.decoderView, false, false);
							break;
						default:
							return false;
					}
					return false;
				// Right on a full-width video skips 30 s forward, clamped to the total; not in
				// full screen, the video hands focus to the button row. Right from the decoder
				// button enters the episode grid.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Log.d("DetailFragment", "onKey: KeyEvent.KEYCODE_DPAD_RIGHT ");
					switch (vId) {
						case R.id.detail_page_dec_btn_v:
							fragment.setFocusGroup(false);
							FocusHighlighter.setFocus(fragment.videoRoot, false, false);
							fragment.jsRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
							FocusHighlighter.setFocus(fragment.downListRoot, true, false);
							FocusHighlighter.setFocus(fragment.downList, true, true);
							fragment.downList.post(new MenuFocusTask(this, 3));
							break;
						case R.id.detail_page_play_root_v:
						case R.id.detail_page_video_v:
						case R.id.details_tips_root_v:
							if (v.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
								Utils.removeMsg(fragment.uiHandler, CLEAR_OP);
								if (fragment.ctrlRoot.isShown()) {
									Utils.removeMsg(fragment.uiHandler, SEEK_P);
									Utils.removeMsg(fragment.uiHandler, RESUME_P);
									fragment.seekPos += 30000;
									if (fragment.seekPos > fragment.durationMsTotal) {
										fragment.seekPos = fragment.durationMsTotal;
									}
									fragment.updateSeekBar(fragment.seekPos);
									Utils.sendMsg(fragment.uiHandler, SEEK_P, 500L);
									fragment.showOpIcon(true, R.drawable.ic_liv_right);
								} else {
									fragment.ctrlRoot.setVisibility(View.VISIBLE);
									fragment.updateSeekBar(fragment.videoView.getCurrentPosition());
									fragment.seekPos = fragment.videoView.getCurrentPosition();
									Utils.sendMsg(fragment.uiHandler, RESUME_P, 1000L);
								}
								Utils.sendMsg(fragment.uiHandler, CLEAR_OP, 5000L);
							} else {
								Utils.changeViewFocus(v, false, false);
								fragment.setFocusGroup(true);
							}
							break;
						case R.id.details_list_down:
							FocusHighlighter.setFocus(fragment.fullScreenButton, false, false);
							break;
						case R.id.movie_details_back_ward_v:
							FocusHighlighter.setFocus(fragment.playButton, true, true);
							FocusHighlighter.setFocus(fragment.fastForwardButton, false, false);
							break;
						case R.id.movie_details_play_v:
							FocusHighlighter.setFocus(fragment.fastForwardButton, true, true);
							break;
						default:
							return false;
					}
					return false;
				default:
					return false;
			}
		}
	}

	/**
	 * Listens to the page tabs. Page p covers episodes from p*40 up to the smaller of p*40+40 and
	 * the episode count, and playPos is kept only inside that range. For 87 episodes, page 2 gives
	 * start 80, end 87, count 7; playPos 83 gives focus index 3, while playPos 10 gives -1 and
	 * focus index 0.
	 */
	public static final class ItemListener implements RecyclerItemListener {
		public DetailFragment fragment;

		public ItemListener(DetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onItemSelected(int position) {
			if (fragment == null) return;
			SelectableListView pages = fragment.episodeAdapter;
			if (position != pages.selIndex) {
				pages.setSelIndex(position);
				int playPos = fragment.movie.getPlayPos();
				int start = position * DetailConverter.PAGE_SIZE;
				int end = start + DetailConverter.PAGE_SIZE;
				int playUrlNum = fragment.movieDetail.getPlayUrlNum();
				if (end > playUrlNum) {
					end = playUrlNum;
				}
				if (start > playPos || playPos >= end) {
					playPos = -1;
				}
				EpisodeAdapter episodes = fragment.sourceAdapter;
				MLog.d("p", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", start, end, playPos, false));
				episodes.focusView = null;
				episodes.playView = null;
				episodes.start = start;
				episodes.end = end;
				episodes.count = end - start;
				episodes.focusIndex = playPos != -1 ? playPos % DetailConverter.PAGE_SIZE : 0;
				episodes.playIndex = playPos;
				episodes.notifyDataSetChanged();
				episodes.recyclerView.post(new EpisodeFocusTask(episodes, playPos));
			}
		}

		@Override
		public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
			if (fragment == null) return;
			if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.episodeAdapter.pageCount - 1 == position) {
					FocusHighlighter.setFocus(fragment.upListRoot, false, false);
					FocusHighlighter.setFocus(fragment.upList, false, false);
					fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					fragment.setFocusGroup(true);
				}
			} else if (view.getId() == R.id.juji_cate_item) {
				FocusHighlighter.setFocus(fragment.decoderButton, true, true);
			}
		}

		@Override
		public final void onItemClick(View view, int position) {
		}
	}

	/**
	 * Listens to the episode grid and tracks whether focus is on its first column.
	 */
	public static final class JuJiItemListener implements RecyclerItemListener {

		public boolean atPageEdge = false;
		public DetailFragment fragment;

		public JuJiItemListener(DetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onItemSelected(int position) {
			Log.d("DetailFragment", String.format("JuJi Item onItemSelected %d", position));
			if (fragment == null) return;
			fragment.sourceAdapter.focusIndex = position;
			// True for the first column (positions 0, 4, 8 ... with 4 columns). Only then does a
			// left key leave the grid for the decoder button.
			atPageEdge = (position % fragment.spanCount) == 0;
		}

		@Override
		public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
			if (fragment == null) return;
			int vId = view.getId();

			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					Log.d("DetailFragment", "JuJi Item onItemSelected: KEYCODE_DPAD_LEFT");
					if (atPageEdge) {
						FocusHighlighter.setFocus(fragment.upListRoot, false, false);
						FocusHighlighter.setFocus(fragment.upList, false, false);
						fragment.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						Utils.changeViewFocus(fragment.decoderButton, true, true);
						atPageEdge = false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Right leaves the grid at the last column or the last item: with 4 columns,
					// position 3 gives 4, and 4 % 4 is 0; with 7 items, position 6 gives 7, which
					// is not below 7. focusIndex is set back to playIndex on the way out.
					int pos = position + 1;
					if (pos > 0) {
						EpisodeAdapter adapter = fragment.sourceAdapter;
						if (pos >= adapter.count || (pos % fragment.spanCount) == 0) {
							adapter.focusIndex = adapter.playIndex;
							FocusHighlighter.setFocus(fragment.downListRoot, false, false);
							FocusHighlighter.setFocus(fragment.downList, false, false);
							fragment.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
							fragment.setFocusGroup(true);
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (R.id.detail_page_full_screen_btn_v == vId ||
							R.id.detail_page_dec_btn_v == vId ||
							R.id.detail_page_fav_btn_v == vId) {
						Utils.changeViewFocus(fragment.videoView, false, false);
					} else {
						// Up from the top row, positions below spanCount, moves focus to the page
						// tabs.
						if (position < fragment.spanCount) {
							FocusHighlighter.setFocus(fragment.downListRoot, false, false);
							FocusHighlighter.setFocus(fragment.downList, false, false);
							fragment.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
							FocusHighlighter.setFocus(fragment.upListRoot, true, false);
							FocusHighlighter.setFocus(fragment.upList, true, true);
							fragment.videoRoot.post(new androidx.activity.PostedFocusAction(this, 8));
						}
					}
					break;
				default:
					break;
			}
		}

		public final void clear() {
			fragment = null;
			atPageEdge = false;
		}

		/**
		 * The absolute episode is the page start plus the grid position: position 5 on the page
		 * starting at 40 gives 45 on page 1. Re-clicking the playing episode only goes full
		 * screen. Otherwise the page tab follows, the grid marks the episode, the title updates,
		 * queued subtitle loads are dropped, the local play record gets that episode's stored URL,
		 * and the URL is requested again. currentUrl, its local record and the stored play_url
		 * entry at playPos must all exist.
		 */
		@Override
		public final void onItemClick(View view, int position) {
			Log.d("DetailFragment", "onItemClick: view " + view + " position " + position);

			if (fragment == null) return;
			int playPos = fragment.sourceAdapter.start + position;
			if (playPos == fragment.movie.getPlayPos() && fragment.isPlaying) {
				fragment.scaleVideo(true);
				return;
			}

			// The page index uses 40 per page, as in UPDATE_M_DETAIL.
			int pageIndex = playPos / DetailConverter.PAGE_SIZE;
			fragment.movie.setPlayPos(playPos);
			SelectableListView pages = fragment.episodeAdapter;
			if (pages.curPage != pageIndex) {
				SelectableListView.OnSelectListener l = pages.selectListener;
				if (l != null) {
					l.onSelect(pages, false);
				}
				fragment.episodeAdapter.setCurPage(pageIndex);
			}
			fragment.sourceAdapter.clearPlaying();
			fragment.sourceAdapter.setPlaying(playPos);
			if (fragment.movieDetail != null) {
				String title = fragment.movieDetail.getTitle();
				int playProgress = playPos + 1;
				if (fragment.movieDetail.getPlayUrlNum() > 1) {
					fragment.titleView.setText(fragment.getString(R.string.detail_seekbar_title_fmt, title, playProgress));
				} else {
					fragment.titleView.setText(title);
				}
			}
			fragment.uiHandler.removeMessages(ADD_SUB);
			SubtitlePrefs.getInstance().loadSubtitle(fragment.getContext(), fragment.getSubtitleUrl(1), fragment.uiHandler);
			MovieDatabase movieDb = MovieDatabase.getInstance();
			MovieDetail movieDetail = MovieDatabase.getInstance().findMovieDetail(fragment.movieDetail.getId());

			LocalMovie subtitleMovie = movieDb.findLocalMovieByVodId(fragment.currentUrl.getId());
			subtitleMovie.setPlayUrl(movieDetail.getPlay_url().get(playPos).getPlay_url());
			subtitleMovie.setUrlIndex(playPos);
			movieDb.recordLocalPlay(subtitleMovie);
			Utils.sendMsg(fragment.uiHandler, SET_URL);
			VodHelper.Ins().scanVodMoviePlayUrl(fragment.getContext(), fragment.movie, fragment.movieDetail, fragment.uiHandler);
		}
	}

	/**
	 * Clears the shown subtitles and the subtitle engine's queued message before acting on the
	 * choice.
	 */
	public static final class SubtitleSelectListener implements SubtitleSelector.OnSubtitleSelectListener {

		public DetailFragment fragment;

		public SubtitleSelectListener(DetailFragment f) {
			this.fragment = f;
		}

		@Override
		public final void onSelected(String name) {
			String[] subArr = AppMain.res().getStringArray(R.array.sub_title_arr);
			if (fragment == null) return;
			if (fragment.subtitleView != null) {
				fragment.subtitleView.setSubtitles(null);
				Handler handler = fragment.subtitleView.engine.handler;
				if (handler != null) {
					handler.removeMessages(2184);
				}
			}
			// The literal close label hides the view, whereas the sub_close resource label returns
			// without hiding it.
			if (name.equals("关闭字幕")) {
				if (fragment.subtitleView != null) {
					fragment.subtitleView.setVisibility(View.GONE);
				}
				AppMain.showToast("已关闭字幕");
				return;
			} else if (name.equals(fragment.getString(R.string.sub_close))) {
				return;
			}
			if (fragment.subtitleView != null) {
				fragment.subtitleView.setVisibility(View.VISIBLE);
			}
			// Entries 1 and 2 of sub_title_arr load list 1, entry 6 loads list 2, and any other
			// name loads list 3; an empty list gives a toast instead. The array needs at least
			// seven entries for the entry-6 comparison.
			if (name.equals(subArr[1]) || name.equals(subArr[2])) {
				if (fragment.dbDetail.getSubtitles().isEmpty()) {
					AppMain.showToast(fragment.getString(R.string.sub_load_notips), Gravity.CENTER, 0, 0);
				} else {
					SubtitlePrefs.getInstance().loadSubtitle(fragment.getContext(), fragment.getSubtitleUrl(1), fragment.uiHandler);
				}
			} else if (name.equals(subArr[6])) {
				if (fragment.dbDetail.getSubtitles_ms().isEmpty()) {
					AppMain.showToast(fragment.getString(R.string.sub_load_notips), Gravity.CENTER, 0, 0);
				} else {
					SubtitlePrefs.getInstance().loadSubtitle(fragment.getContext(), fragment.getSubtitleUrl(2), fragment.uiHandler);
				}
			} else {
				AppMain.showToast(fragment.getString(R.string.sub_load_tips, name), Gravity.CENTER, 0, 0);
				SubtitleConfig.getInstance();
				SubtitlePrefs.getInstance().loadSubtitle(fragment.getContext(), fragment.getSubtitleUrl(3), fragment.uiHandler);
			}
		}
	}

	/**
	 * Lets the video root's children take focus, focuses it, and shows the controls, keeping them
	 * up while the pause image is visible.
	 */
	public static final class FocusRunnable implements Runnable {

		public DetailFragment fragment;

		public FocusRunnable(DetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void run() {
			if (fragment == null || fragment.videoRoot == null) return;

			ViewGroup focusView = fragment.videoRoot;
			focusView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			FocusHighlighter.setFocus(fragment.videoRoot, true, true);

			fragment.showOrHideCtrl(true, fragment.opImage.isShown(), fragment.videoView.isPlaying());
		}
	}

	/**
	 * seeking turns true on a user drag and stops the REFRESH_P chain; SEND_SEEK_POS sets it back
	 * to false.
	 */
	public static final class SeekBarListener implements SeekChangeListener {

		public boolean seeking;
		public DetailFragment fragment;

		public SeekBarListener(DetailFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * Cancels the auto-hide, shows the target time, and schedules the real seek 1 s later as
		 * SEND_SEEK_POS with the position in arg1.
		 */
		public final void showSeekPreview(int seekPos) {
			Utils.removeMsg(fragment.uiHandler, SHOW_CTRL);
			fragment.timeView.setText(FocusHighlighter.formatTime(seekPos / 1000));
			fragment.endTimeView.setText(fragment.endTimeText);
			Utils.sendMsgArg1(fragment.uiHandler, seekPos, SEND_SEEK_POS, 1000L);
		}

		@Override
		@SuppressLint("DefaultLocale")
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fragment == null) return;
			if (!fromUser) return;
			if (!fragment.controlsEnabled) {
				return;
			}
			seeking = fromUser;
			// Bar progress back to milliseconds in long arithmetic: durationMs 3,600,000 with max
			// 3600 and progress 900 gives 900,000.
			long seekPos = fragment.durationMs * progress / seekBar.getMax();
			MLog.d("DetailFragment", String.format("onProgressChanged progress=%d seekPos=%d duration=%d increment=%d max=%d",
					progress, seekPos, fragment.durationMs, seekBar.getKeyProgressIncrement(), seekBar.getMax()));
			showSeekPreview((int) seekPos);
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
			if (fragment == null) return;
			MLog.d("DetailFragment", "onStartTrackingTouch");
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			if (fragment == null) return;
			MLog.d("DetailFragment", "onStopTrackingTouch");
		}
	}

	/**
	 * Feeds every touch on the video view to the gesture detector and returns true, so the view's
	 * own touch handling never receives them.
	 */
	public static final class TouchListener implements View.OnTouchListener {

		public GestureDetectorCompat gestureDetector;

		public TouchListener(DetailFragment fragment) {
			gestureDetector = new GestureDetectorCompat(fragment.getActivity(), new GestureListener(fragment));
		}

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			MLog.d("DetailFragment", "onTouch " + gestureDetector.onTouchEvent(event));
			return true;
		}
	}

	/**
	 * Runs when the player is ready. The timeout is removed, and the bar's max is the duration
	 * divided by getSecondSeekEach, so 3,600,000 ms at 1000 per step gives 3600 steps. It records
	 * the total on the URL, loads subtitles, rebuilds the audio tracks, and starts the 30 s save
	 * chain.
	 */
	public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {

		public DetailFragment fragment;

		public PreparedListener(DetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onPrepared(IMediaPlayer iMediaPlayer) {
			if (fragment == null) return;
			Utils.removeMsg(fragment.uiHandler, RESET_URL);
			fragment.isPlaying = true;
			sendLoading(fragment, false);
			double multiple = (double) (fragment.durationMs = fragment.videoView.getDuration()) / fragment.seekBar.getSecondSeekEach();
			MLog.d("DetailFragment", "initCtrl multiple=" + multiple);
			fragment.seekBar.setMax((int) Math.round(multiple));
			MSeekBar bar = fragment.seekBar;
			IjkVideoView view = fragment.videoView;
			if (view != null) {
				bar.videoView = view;
				bar.duration = view.getDuration();
				bar.seekPos = -1;
				bar.increment = bar.baseIncrement;
			}
			fragment.endTimeText = FocusHighlighter.formatTime((int) (fragment.durationMs / 1000L));
			if (fragment.movieDetail.getPlayUrlNum() > 1) {
				fragment.titleView.setText(fragment.getString(R.string.details_ctrl_dsj_title_fmt, fragment.movie.getTitle(), fragment.movie.getPlayPos() + 1));
			} else {
				fragment.titleView.setText(fragment.movie.getTitle());
			}
			if (fragment.movieDetail != null && fragment.currentUrl != null) {
				String title = fragment.movieDetail.getTitle();
				int playProgress = fragment.movie.getPlayPos() + 1;
				if (fragment.movieDetail.getPlayUrlNum() > 1) {
					fragment.titleView.setText(fragment.getString(R.string.detail_seekbar_title_fmt, title, playProgress));
				} else {
					fragment.titleView.setText(title);
				}
			}
			if (fragment.playButton.isShown()) {
				fragment.showOrHideCtrl(true, false, true);
			}
			fragment.durationMsTotal = fragment.videoView.getDuration();
			fragment.durationSec = fragment.videoView.getDuration() / 1000;
			fragment.endTimeView.setText(FocusHighlighter.formatTime(fragment.durationSec));
			fragment.currentUrl.setPlayTotalProgress(fragment.durationMsTotal);
			// The subtitle engine receives this player.
			fragment.subtitleView.engine.mediaPlayer = iMediaPlayer;
			Log.d("DetailFragment", "onPrepared: 绑定MediaPlayer " + fragment.movie.getSubtitles());
			String subtitleUrl = "";
			if (fragment.movieDetail != null && fragment.currentUrl != null) {
				try {
					// The argument picks the list (1, the default one); the entry is the
					// playing episode's.
					subtitleUrl = fragment.getSubtitleUrl(1);
				} catch (Exception e) {
					subtitleUrl = "";
				}
			}
			SubtitlePrefs.getInstance().loadSubtitle(fragment.getContext(), subtitleUrl, fragment.uiHandler);

			if (fragment.videoView != null && fragment.audioTracks != null) {
				fragment.audioTracks.clear();
				ITrackInfo[] trackInfo = fragment.videoView.getTrackInfo();
				int trackCount = trackInfo == null ? 0 : trackInfo.length;
				int selPos = fragment.videoView.getSelectedTrack();
				Log.d("DetailFragment", "initAudioTrackDatas selPos=" + selPos + " trackCount=" + trackCount);
				for (int i = 0; i < trackCount; ++i) {
					ITrackInfo info = trackInfo[i];
					// Only tracks with an IjkMediaFormat and track type 2, which the log marks as
					// audio, are listed; labels count from 1.
					if (info.getFormat() instanceof IjkMediaFormat && 2 == info.getTrackType()) {
						Log.d("DetailFragment", "initAudioTrackDatas i=" + i + " is audio.");
						// Maps the player's selected index to a list position: with tracks video
						// 0, audio 1 and audio 2 and track 2 selected, selPos becomes 1.
						if (selPos == i) selPos = fragment.audioTracks.size();
						fragment.audioTracks.add(new DetailsRvItem(
								fragment.getString(R.string.audio_track_fmt, fragment.audioTracks.size() + 1),
								String.valueOf(i),
								1,
								null
						));
					}
				}
				Log.d("DetailFragment", "initAudioTrackDatas: audioTrackdate " + fragment.audioTracks.size());

				ArrayList<String> menuList = new ArrayList<>();
				Log.d("DetailFragment", "111 onCreateViewEx: " + fragment.audioTracks.size());
				for (int i = 0; i < fragment.audioTracks.size(); i++) {
					menuList.add(String.format(audioTrackFmt, i + 1));
				}
				ArrayAdapter<String> audioAdapter = new ArrayAdapter<>(fragment.getActivity(), android.R.layout.simple_list_item_1, menuList);
				fragment.audioTrackList.setAdapter(audioAdapter);
				// The track button is shown only when there is more than one audio track.
				if (fragment.audioTracks.size() > 1) {
					fragment.audioTrackBtn.setVisibility(View.VISIBLE);
				} else {
					fragment.audioTrackBtn.setVisibility(View.GONE);
				}

				// 恢复之前选中的音轨
				if (fragment.preferredTrack >= 0) {
					Integer mappedTrack = null;
					for (DetailsRvItem item : (ArrayList<DetailsRvItem>) fragment.audioTracks) {
						int mappedIndex = Integer.parseInt(item.getVal());
						if (mappedIndex == fragment.preferredTrack) {
							mappedTrack = mappedIndex;
							break;
						}
					}
					if (mappedTrack != null) {
						if (fragment.videoView.getSelectedTrack() != mappedTrack) {
							IjkMediaPlayer player = PlayerUtils.toIjkPlayer(fragment.videoView.mediaPlayer);
							if (player != null) {
								player.selectTrack(mappedTrack);
							}
							Log.d("DetailFragment", "initAudioTrackDatas: restore audio track to " + mappedTrack);
						}
					} else {
						Log.d("DetailFragment", "initAudioTrackDatas: previously selected audio track " + fragment.preferredTrack + " not available in current episode");
					}
				}
			}
			Utils.sendMsg(fragment.uiHandler, REPLAY);
			new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.PostedViewAction(this, 9), 5000L);
		}
	}

	/**
	 * Buffering start shows the loading panel and arms the 30 s URL reset. Buffering end cancels
	 * it, resumes playback if needed, hides the end tip and restarts the save chain.
	 */
	public static final class InfoListener implements IMediaPlayer.OnInfoListener {
		public DetailFragment fragment;

		public InfoListener(DetailFragment f) {
			fragment = f;
		}

		@Override
		public final boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
			if (fragment == null) return false;
			switch (i) {
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					sendLoading(fragment, true);
					Utils.sendMsg(fragment.uiHandler, RESET_URL, 30000L);
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					Utils.removeMsg(fragment.uiHandler, RESET_URL);
					checkCtrlSeek(fragment);
					if (!fragment.videoView.isPlaying()) {
						fragment.videoView.start();
					}
					sendLoading(fragment, false);
					if (fragment.playTipsView.isShown()) {
						fragment.playTipsView.setVisibility(View.GONE);
					}
					Utils.sendMsg(fragment.uiHandler, REPLAY);
					break;
				default:
					break;
			}
			return false;
		}

		@Override
		public final void onInfoAudioPcmData(IMediaPlayer iMediaPlayer, byte[] data, int size) {
			IMediaPlayer.OnInfoListener.super.onInfoAudioPcmData(iMediaPlayer, data, size);
		}

		@Override
		public final boolean onInfoSEI(IMediaPlayer iMediaPlayer, int what, int extra, String sei) {
			return IMediaPlayer.OnInfoListener.super.onInfoSEI(iMediaPlayer, what, extra, sei);
		}
	}

	/**
	 * Marks playback stopped and arms RESET_URL 30 s later, which leads to a host switch and a new
	 * URL request.
	 */
	public static final class ErrorListener implements IMediaPlayer.OnErrorListener {

		public DetailFragment fragment;

		public ErrorListener(DetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
			if (fragment == null) return false;
			fragment.isPlaying = false;
			Utils.sendMsg(fragment.uiHandler, RESET_URL, 30000L);
			return false;
		}
	}

	/**
	 * The last episode, where the count equals playPos + 1, shows the end tip; a single-episode
	 * title also lands there. Otherwise, with more than one episode, playPos advances, so 3
	 * becomes 4 of 10, and SET_URL fetches it.
	 */
	public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
		public DetailFragment fragment;

		public CompletionListener(DetailFragment f) {
			fragment = f;
		}

		@Override
		public final void onCompletion(IMediaPlayer iMediaPlayer) {
			if (fragment == null) return;
			fragment.isPlaying = false;
			fragment.currentUrl.setPlayProgress(0);
			Utils.removeMsg(fragment.uiHandler, RESUME_P);
			Utils.removeMsg(fragment.uiHandler, SEEK_P);
			fragment.stopPlayback();
			fragment.currentUrl.setPlayProgress(0);
			fragment.updateSeekBar(fragment.durationMsTotal);
			int playUrlNum = fragment.movieDetail.getPlayUrlNum();
			if (playUrlNum == fragment.movie.getPlayPos() + 1) {
				fragment.playTipsView.setVisibility(View.VISIBLE);
			} else if (playUrlNum > 1) {
				fragment.movie.setPlayPos(fragment.movie.getPlayPos() + 1);
				Utils.sendMsg(fragment.uiHandler, SET_URL);
			}
		}
	}

	/**
	 * Token callback from VodTaskManager. Without headers playback stops; otherwise the headers go
	 * to the view and player, and the URL is refetched when the page was stopped or the last
	 * START_PLAY found the token expired, but only once the detail is loaded. tokenExpired itself
	 * is reset only by the next START_PLAY.
	 */
	public static final class ActListener extends OnSimpleActListener {
		public DetailFragment fragment;

		public ActListener(DetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onToken() {
			if (fragment == null) return;
			Map<String, String> headers = VodTaskManager.getInstance().reqInnerHeaders(fragment.getContext(), false);
			if (headers == null) {
				// headers 为空时停止播放
				fragment.stopPlayback();
			} else {
				// 更新 videoView 的请求头
				if (fragment.videoView != null) {
					fragment.videoView.headers = headers;
					// With an open player, the headers are pushed into it too. The view keeps them
					// for the next player it opens.
					if (fragment.videoView.mediaPlayer != null) {
						fragment.videoView.mediaPlayer.updateHeader(headers);
					}
				}
				// 需要刷新或之前 Token 已过期时重新获取播放地址
				if (fragment.pendingTokenRefresh
						|| fragment.tokenExpired.get()) {
					// 详情数据已加载时才刷新
					if (fragment.movieDetail != null) {
						fragment.pendingTokenRefresh = false;
						Utils.sendMsg(fragment.uiHandler, SET_URL);
					}
				}
			}
		}
	}

	/**
	 * Double tap toggles pause and single tap toggles the controls, both only in full screen while
	 * playing; horizontal swipes seek.
	 */
	public static final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		public int seekPercent;
		public DetailFragment fragment;

		public GestureListener(DetailFragment f) {
			this.fragment = f;
		}

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			if (fragment != null && fragment.isPlaying && fragment.isFullScreen) {
				fragment.togglePlayPause();
			}
			return true;
		}

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			MLog.d("DetailFragment", String.format("onScroll distanceX=%f distanceY=%f", distanceX, distanceY));
			if (fragment != null && fragment.isPlaying) {
				switch (fragment.gestureMode) {
					case GESTURE_MODE_NONE:
						Log.d("DetailFragment", "onScroll: ssssss");
						float dtP = Math.abs(distanceX) - Math.abs(distanceY);
						if (dtP > fragment.touchSlop) {
							fragment.gestureMode = GESTURE_MODE_FF_REW;
							Utils.removeMsg(fragment.uiHandler, CLEAR_OP);
							Utils.removeMsg(fragment.uiHandler, SEEK_P);
						}
						break;
					case GESTURE_MODE_FF_REW:
						Log.d("DetailFragment", "onScroll: FF_REW 启动");
						e2.getY();
						e1.getY();
						float shud = e2.getX() - e1.getX();
						fragment.screenWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
						Log.d("DetailFragment", "onScroll: shud " + shud + " ");
						Utils.removeMsg(fragment.uiHandler, CLEAR_OP);
						Utils.removeMsg(fragment.uiHandler, SEEK_P);
						Utils.removeMsg(fragment.uiHandler, RESUME_P);
						// Swipe distance as a share of screen width sets an absolute position: 480
						// px right on 1920 px is 25%, so a 7,200,000 ms video seeks to 1,800,000.
						// A leftward swipe clamps to 0, the start.
						seekPercent = (int) (shud / fragment.screenWidth * 100.0F + 0);
						Log.d("DetailFragment", "onScroll: ssssss" + shud / fragment.screenWidth);
						if (seekPercent > 100) {
							seekPercent = 100;
						} else if (seekPercent < 0) {
							seekPercent = 0;
						}
						// The long cast keeps duration times percent from overflowing an int; past
						// about 21,474,836 ms the int product would exceed its range.
						fragment.seekPos = (int) ((long) fragment.durationMsTotal * seekPercent / 100L);
						MLog.d("DetailFragment", "seek before " + fragment.seekPos);
						fragment.updateSeekBar(fragment.seekPos);
						// SEEK_P's handler reads fragment.seekPos and not the message arguments.
						Utils.sendMsgArg12(fragment.uiHandler, fragment.seekPos, seekPercent, SEEK_P, 500L);
						fragment.showOpIcon(true, shud > 0 ? R.drawable.ic_liv_right : R.drawable.ic_liv_left);
						fragment.ctrlRoot.setVisibility(View.VISIBLE);
						Utils.sendMsg(fragment.uiHandler, CLEAR_OP, 5000L);
						break;
					default:
						break;
				}
			}
			return true;
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e) {
			if (fragment != null && fragment.isPlaying && fragment.isFullScreen) {
				if (fragment.ctrlRoot.getVisibility() == View.VISIBLE) {
					fragment.showOrHideCtrl(false, false, false);
				} else {
					boolean isPlaying = fragment.videoView != null && fragment.videoView.isPlaying();
					fragment.showOrHideCtrl(true, !isPlaying, isPlaying);
				}
			}
			return true;
		}

		/**
		 * Returning true here lets GestureDetector deliver the later scroll and tap events for
		 * this touch.
		 */
		@Override
		public final boolean onDown(MotionEvent e) {
			return true;
		}
	}
}
