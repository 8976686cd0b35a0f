package app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.NewVod.dom.Movie_list;
import com.android.ygq.kankantv.R;
import com.linklib.utils.HostUtil;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.newvod.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.vod.MovieDatabase;
import start.StartApp;
import support.Tv;

/** The detail and player page, opened as a tile click opens it, behind the login gate, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class DetailPageTest {
    /** The app has started (its singletons keep that for the JVM, which runs this class alone). */
    private static boolean started;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private DetailFragment page;

    @Before
    public void setUp() throws Exception {
        Tv.serve();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @AfterClass
    public static void tearDown() {
        Tv.stop();
    }

    /** A list entry as the VOD list reply gives it (what a home tile holds). */
    private static Movie_list listed(long id, String name, int type) {
        Movie_list m = new Movie_list();
        m.setId(id);
        m.setVod_id(id);
        m.setName(name);
        m.setType_id_1(type);
        m.setVod_pic("/static/poster/" + id + ".png");
        return m;
    }

    /** The app's start: the home screen behind its gate, then a login as a successful one leaves it. */
    private com.renbevia.MainActivity home() {
        com.renbevia.MainActivity home = Robolectric.buildActivity(com.renbevia.MainActivity.class).setup().get();
        StartApp.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof dialogs.SignInRegisterDialog, 8000);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        Tv.loginSucceeded();
        StartApp.waitFor(() -> com.renbevia.MainActivity.getMovieRootVArr(home)[0].getTag() != null, 8000);
        started = true;
        return home;
    }

    /** Starts the VOD activity with the entry, as the home screen's tile click does, and waits for playback. */
    private void open(Movie_list movie) {
        launch(movie);
        assertTrue("plays", StartApp.waitFor(() -> page.isPlaying && page.videoView.isPlaying(), 10000));
    }

    private void launch(Movie_list movie) {
        if (!started) {
            home();
        }
        launch(new Intent(ctx, MainActivity.class).putExtra(ctx.getString(R.string.load_datas), movie));
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        page = (DetailFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    /** Lets playback run for the given seconds of the device clock. */
    private static void play(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper in small steps until the condition holds; tells whether it did. */
    private static boolean watch(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static VODMovieUrl saved(long vodId, String url) {
        VODMovieUrl key = new VODMovieUrl();
        key.setPid(vodId);
        key.setUrl(url);
        return MovieDatabase.getInstance().findMovieUrl(key);
    }

    private List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) page.mView.findViewById(id)).getText().toString();
    }

    private long requests(String path) {
        return Tv.server.received().stream().filter(r -> r.path().equals(path)).count();
    }

    @Test
    public void aTileOpensItsTitleWithDetailsPageTabsEpisodeGridAndMenuRowsAndPlaysIt() {
        com.renbevia.MainActivity home = home();
        Movie_list tile = (Movie_list) com.renbevia.MainActivity.getMovieRootVArr(home)[0].getTag();
        com.renbevia.MainActivity.getMovieRootVArr(home)[0].performClick();
        launch(shadowOf(home).getNextStartedActivity());
        assertTrue(StartApp.waitFor(() -> page.isPlaying && page.downList.getChildCount() > 0, 10000));
        assertEquals(tile.getName(), text(R.id.detail_page_title_v));
        assertEquals(List.of("1-1"), texts(page.upList));
        assertEquals(List.of("1"), texts(page.downList));
        assertEquals("/vod/" + tile.getVod_id() + "/1/index.m3u8", page.currentUrl.getUrl());
        assertEquals(List.of("Subtitles", "Ratio", "Speed", "Decoder"), page.menuAdapter.datas);
        controller.pause().stop().destroy();
        // A series: its pages of 40 episodes, the first page in four columns, and an episode row.
        open(listed(201, "大宅门后", 2));
        assertEquals("大宅门后", text(R.id.detail_page_title_v));
        assertEquals(ctx.getString(R.string.detail_dy_fmt, "王建国"), text(R.id.detail_page_director_v));
        assertEquals(ctx.getString(R.string.detail_yy_fmt, "刘倩,赵明"), text(R.id.detail_page_actor_v));
        assertEquals(ctx.getString(R.string.detail_lang_fmt, "Mandarin"), text(R.id.detail_page_lang_v));
        assertEquals(ctx.getString(R.string.detail_overview_fmt, "一个家族三代人的兴衰故事。"), text(R.id.detail_page_intro_v));
        assertEquals(List.of("1-40", "41-45"), texts(page.upList));
        assertEquals(40, page.downList.getAdapter().getItemCount());
        assertEquals(4, ((androidx.recyclerview.widget.GridLayoutManager) page.downList.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Episode", "Subtitles", "Ratio", "Speed", "Decoder"), page.menuAdapter.datas);
        assertEquals("/vod/201/1/index.m3u8", page.currentUrl.getUrl());
    }

    @Test
    public void playShowsLoadingAndSpeedSavesProgressEvery30sAndOnLeavingAndResumesThere() {
        launch(listed(202, "海港警探", 2));
        assertTrue("loading with speed", watch(() -> page.loadRoot.isShown() && page.loadSpeedView.getText().toString().endsWith("KB/S"), 10000));
        assertTrue(StartApp.waitFor(() -> page.isPlaying, 10000));
        assertFalse(page.loadRoot.isShown());
        String url = page.currentUrl.getUrl();
        assertEquals("/vod/202/1/index.m3u8", url);
        play(31);
        int autosaved = saved(202, url).getPlayProgress();
        assertTrue("autosaved " + autosaved, autosaved >= 30000 && autosaved < 32000);
        play(4);
        key("BACK");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        int left = saved(202, url).getPlayProgress();
        assertTrue("saved on leaving " + left, left >= 34000);
        open(listed(202, "海港警探", 2));
        assertTrue("resumed at " + page.videoView.getCurrentPosition(), page.videoView.getCurrentPosition() >= left);
    }

    private View child(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " not in " + texts(list));
    }

    private boolean playing(int episode) {
        return StartApp.waitFor(() -> page.isPlaying && page.currentUrl != null
                && page.currentUrl.getUrl().equals("/vod/201/" + episode + "/index.m3u8") && page.movie.getPlayPos() == episode - 1, 10000);
    }

    /** A remote key, then a frame's time for the layout it leads to. */
    private static void key(String key) {
        StartApp.press(key);
        StartApp.settle(150);
    }

    private void focused(View view) {
        assertTrue("focus on " + view, StartApp.waitFor(view::hasFocus, 3000));
    }

    @Test
    public void episodesChangeByPageTabGridControlBarAndCompletion() {
        open(listed(201, "大宅门后", 2));
        // A page tab shows its episodes in the grid; a click there plays one.
        child(page.upList, "41-45").requestFocus();
        StartApp.settle(300);
        assertEquals(List.of("41", "42", "43", "44", "45"), texts(page.downList));
        child(page.downList, "43").performClick();
        assertTrue(playing(43));
        assertEquals(1, page.episodeAdapter.curPage);
        assertTrue(child(page.downList, "43").isActivated());
        // Only the episode clicked is opened (its play record, not the one at its place on the page).
        assertEquals(0, requests("/vod/201/3/index.m3u8"));
        // Down from the tab enters the four-column grid, which left leaves only from its first column.
        key("DPAD_DOWN");
        focused(child(page.downList, "41"));
        key("DPAD_DOWN");
        focused(child(page.downList, "45"));
        key("DPAD_LEFT");
        focused(page.decoderButton);
        // Full screen, the control bar, then its next and previous buttons.
        page.fullScreenButton.performClick();
        focused(page.videoView);
        key("DPAD_CENTER");
        assertTrue(page.ctrlRoot.isShown());
        focused(page.playButton);
        page.fastForwardButton.performClick();
        assertTrue(playing(44));
        page.fastForwardButton.performClick();
        assertTrue(playing(45));
        page.fastForwardButton.performClick();
        assertEquals("已经是最后一集", ShadowToast.getTextOfLatestToast());
        page.backButton.performClick();
        assertTrue(playing(44));
        // The end of an episode plays the next; the end of the last shows the end tip.
        play(92);
        assertTrue(playing(45));
        play(62);
        assertTrue(page.playTipsView.isShown());
        assertFalse(page.isPlaying);
    }

    private boolean fullScreen() {
        return page.videoRoot.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** A horizontal swipe on the video across the given share of the screen. */
    private void swipe(float share) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = 200;
        float width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
        page.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            page.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + width * share * i / 5, y, 0));
        }
        page.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10 + width * share, y, 0));
    }

    private int position() {
        return page.videoView.getCurrentPosition();
    }

    @Test
    public void fullScreenPlayPauseSeeksAndTheControlBarsAutoHide() {
        open(listed(202, "海港警探", 2));
        focused(page.fullScreenButton);
        key("DPAD_CENTER");
        assertTrue(fullScreen());
        assertFalse(page.introView.isShown());
        focused(page.videoView);
        // Centre shows the control bar, which hides after 8 s while playing.
        key("DPAD_CENTER");
        assertTrue(page.ctrlRoot.isShown());
        play(9);
        assertFalse(page.ctrlRoot.isShown());
        // Centre on its play button pauses and plays.
        focused(page.videoView);
        key("DPAD_CENTER");
        focused(page.playButton);
        key("DPAD_CENTER");
        assertFalse(page.videoView.isPlaying());
        assertTrue(page.opImage.isShown());
        key("DPAD_CENTER");
        assertTrue(page.videoView.isPlaying());
        play(9);
        focused(page.videoView);
        // Right on the video: the first press shows the bar, each further one seeks 30 s on.
        int before = position();
        key("DPAD_RIGHT");
        key("DPAD_RIGHT");
        play(1);
        assertTrue("d-pad seek " + before + " -> " + position(), position() >= before + 30000 && position() < before + 33000);
        // The seek bar's keys seek too, and the bar goes on following playback.
        play(5);
        assertFalse(page.ctrlRoot.isShown());
        key("DPAD_CENTER");
        key("DPAD_UP");
        focused(page.seekBar);
        before = position();
        key("DPAD_LEFT");
        play(2);
        int sought = position();
        assertTrue("bar seek " + before + " -> " + sought, sought < before - 5000);
        play(3);
        assertTrue("bar follows", page.seekBar.getProgress() * 1000 >= sought + 2000);
        // A swipe across half the screen seeks to half the episode.
        swipe(0.5f);
        play(1);
        assertTrue("swipe seek " + position(), Math.abs(position() - page.durationMsTotal / 2) < 3000);
        // Back leaves full screen; the playing episode's click enters it again.
        StartApp.waitFor(() -> !page.ctrlRoot.isShown(), 8000);
        key("BACK");
        assertFalse(fullScreen());
        assertTrue(page.introView.isShown());
        assertFalse(controller.get().isFinishing());
        child(page.downList, "1").performClick();
        assertTrue(fullScreen());
        assertTrue(page.videoView.isPlaying());
    }

    @Test
    public void favouriteRatioDecoderAudioTrackAndSpeed() {
        open(listed(202, "海港警探", 2));
        // Favourite: the label turns, and leaving keeps the title among the favourites.
        page.favButton.performClick();
        assertEquals(ctx.getString(R.string.unfav), page.favButton.getText().toString());
        // 16:9 / 21:9: the button names the ratio it applies next.
        page.ratioButton.performClick();
        assertEquals(6, page.videoView.aspectRatio);
        assertEquals("16:9", page.ratioButton.getText().toString());
        page.ratioButton.performClick();
        assertEquals(4, page.videoView.aspectRatio);
        // The decoder button names the decoder in use, and the episode reopens with it.
        assertEquals(ctx.getString(R.string.sf_dec), page.decoderButton.getText().toString());
        page.decoderButton.performClick();
        assertEquals(ctx.getString(R.string.hw_dec), page.decoderButton.getText().toString());
        assertTrue(page.videoView.settings.getUsingMediaCodec());
        assertTrue(StartApp.waitFor(() -> page.isPlaying && page.videoView.isPlaying(), 10000));
        page.decoderButton.performClick();
        assertEquals(ctx.getString(R.string.sf_dec), page.decoderButton.getText().toString());
        assertFalse(page.videoView.settings.getUsingMediaCodec());
        assertTrue(StartApp.waitFor(() -> page.isPlaying && page.videoView.isPlaying(), 10000));
        // Two audio tracks: the button shows them, a choice switches and is kept for the next episode.
        assertTrue(page.audioTrackBtn.isShown());
        page.audioTrackBtn.performClick();
        assertEquals(2, page.audioTrackList.getCount());
        assertEquals(ctx.getString(R.string.audio_track_fmt, 2), page.audioTrackList.getAdapter().getItem(1));
        int second = Integer.parseInt(((com.models.vod.datas.DetailsRvItem) page.audioTracks.get(1)).getVal());
        page.audioTrackList.performItemClick(null, 1, 1);
        assertEquals(second, page.videoView.getSelectedTrack());
        child(page.downList, "2").performClick();
        assertTrue(StartApp.waitFor(() -> page.isPlaying && page.currentUrl.getUrlIndex() == 1, 10000));
        assertEquals(second, page.videoView.getSelectedTrack());
        // Speed from the full-screen menu: 1.5x plays 6 s in 4.
        page.fullScreenButton.performClick();
        focused(page.videoView);
        menu("Speed");
        choose("1.5X");
        int before = position();
        play(4);
        assertTrue("1.5x " + (position() - before), Math.abs(position() - before - 6000) < 1000);
        controller.pause().stop().destroy();
        assertTrue(StartApp.waitFor(() -> MovieDatabase.getInstance().getFavoriteMovies(0).stream().anyMatch(m -> m.getPid() == 202), 3000));
    }

    /** In full screen: MENU, along the menu row to the row named, then down into its choices. */
    private void menu(String row) {
        menuRow(row);
        key("DPAD_DOWN");
    }

    private void menuRow(String row) {
        focused(page.videoView);
        key("MENU");
        assertTrue(page.menuRoot.isShown());
        while (!row.equals(page.menuAdapter.getItem(page.menuAdapter.selectedIndex))) {
            key("DPAD_RIGHT");
        }
    }

    /** Along the focused choices to the one named, then OK on it. */
    private void choose(String item) {
        int target = page.subMenuAdapter.items.indexOf(item);
        for (int i = 0; i < 12 && page.subMenuGrid.getChildAdapterPosition(page.subMenuGrid.getFocusedChild()) != target; i++) {
            key(page.subMenuGrid.getChildAdapterPosition(page.subMenuGrid.getFocusedChild()) < target ? "DPAD_RIGHT" : "DPAD_LEFT");
        }
        key("DPAD_CENTER");
    }

    private boolean subtitle(String start) {
        return StartApp.waitFor(() -> page.subtitleView.isShown() && page.subtitleView.getText().toString().startsWith(start), 12000);
    }

    @Test
    public void subtitlesLoadForThePlayingEpisodeChangeLanguageCloseAndKeepAColour() {
        open(listed(202, "海港警探", 2));
        assertTrue("default language", subtitle("海港警探 第1集 第"));
        // The subtitle list's choice counts before the page was ever paused.
        page.subtitleAdapter.listView.performItemClick(null, 6, 6);
        assertTrue(subtitle("Harbour Detectives episod 1 baris "));
        page.fullScreenButton.performClick();
        menu("Subtitles");
        choose("English");
        assertTrue(subtitle("Harbour Detectives episode 1 line "));
        menu("Subtitles");
        choose("Malay");
        assertTrue(subtitle("Harbour Detectives episod 1 baris "));
        menu("Subtitles");
        choose("关闭字幕");
        assertFalse(page.subtitleView.isShown());
        assertEquals("已关闭字幕", ShadowToast.getTextOfLatestToast());
        // The last entry opens the subtitle settings, whose font colour page keeps the colour chosen.
        menu("Subtitles");
        choose("Subtitle settings");
        player.PlayerFragment settings = (player.PlayerFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SubSetMainPage");
        assertNotNull(settings);
        StartApp.settle(200);
        ListView pages = settings.getDialog().findViewById(R.id.sub_set_page_list);
        pages.performItemClick(pages.getChildAt(0), 0, 0);
        StartApp.settle(200);
        ListView colours = settings.getDialog().findViewById(R.id.sub_set_page_list);
        colours.performItemClick(colours.getChildAt(1), 1, 1);
        int yellow = android.graphics.Color.parseColor("#FFFFFF00");
        assertEquals(yellow, page.subtitleView.getCurrentTextColor());
        settings.dismiss();
        controller.pause().stop().destroy();
        open(listed(202, "海港警探", 2));
        assertTrue(subtitle("海港警探 第1集 第"));
        assertEquals(yellow, page.subtitleView.getCurrentTextColor());
    }

    private String row() {
        return (String) page.menuAdapter.getItem(page.menuAdapter.selectedIndex);
    }

    /** OK as a remote sends it: what its press posts runs before its release arrives. */
    private static void ok() {
        StartApp.topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        StartApp.settle(150);
        StartApp.topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        StartApp.settle(150);
    }

    /** In full screen: the control bar, along it to the button given, then OK on it (or a click). */
    private void ctrlButton(View button, boolean click) {
        focused(page.videoView);
        key("DPAD_CENTER");
        assertTrue(page.ctrlRoot.isShown());
        for (int i = 0; i < 8 && !button.hasFocus(); i++) {
            key("DPAD_RIGHT");
        }
        focused(button);
        if (click) {
            button.performClick();
            StartApp.settle(150);
        } else {
            ok();
        }
        assertTrue(page.menuRoot.isShown());
    }

    @Test
    public void theFullScreenMenuOpensAtTheRowOfEachControlBarButtonAndItsRowsWork() {
        open(listed(201, "大宅门后", 2));
        page.fullScreenButton.performClick();
        ctrlButton(page.subtitleButton, false);
        assertEquals("Subtitles", row());
        assertTrue(page.menuGrid.getFocusedChild().isActivated());
        assertEquals(List.of(ctx.getResources().getStringArray(R.array.sub_title_arr)), page.subMenuAdapter.items);
        // Back on a row closes the menu.
        key("BACK");
        assertFalse(page.menuRoot.isShown());
        ctrlButton(page.ratioView, true);
        assertEquals("Ratio", row());
        assertEquals(List.of("16:9", "21:9"), page.subMenuAdapter.items);
        key("BACK");
        ctrlButton(page.decoderView, false);
        assertEquals("Decoder", row());
        key("BACK");
        ctrlButton(page.decoderView, true);
        assertEquals("Decoder", row());
        key("BACK");
        // Down on the video opens it at the row in use.
        focused(page.videoView);
        key("DPAD_DOWN");
        assertTrue(page.menuRoot.isShown());
        assertTrue(page.menuGrid.hasFocus());
        key("BACK");
        // MENU on the video opens it too; it closes 8 s after the last key on its rows.
        focused(page.videoView);
        key("MENU");
        assertTrue(page.menuRoot.isShown());
        for (int i = 0; i < 6; i++) {
            key("DPAD_LEFT");
        }
        assertEquals("Episode", row());
        play(5);
        key("DPAD_LEFT");
        play(5);
        assertTrue(page.menuRoot.isShown());
        play(4);
        assertFalse(page.menuRoot.isShown());
        // The episode row's choice plays that episode, and is marked when the row is shown again.
        menu("Episode");
        assertEquals(45, page.subMenuAdapter.getItemCount());
        choose("3");
        assertTrue(playing(3));
        menuRow("Episode");
        assertTrue(child(page.subMenuGrid, "3").isActivated());
        assertFalse(child(page.subMenuGrid, "1").isActivated());
    }

    /** The token the player sent with the episode's playlist, "" when it was not asked for. */
    private static String tokenSent(int episode) {
        return Tv.server.received().stream().filter(r -> r.path().equals("/vod/203/" + episode + "/index.m3u8"))
                .map(r -> String.valueOf(r.token())).reduce((a, b) -> b).orElse("");
    }

    /** A token refresh, as the link layer's heartbeat reply reports it to its listeners. */
    private static void tokenRefreshed() {
        for (com.linklib.interfaces.OnActListener l : new ArrayList<>(app.vod.tasks.VodTaskManager.getInstance().getActListeners())) {
            l.onToken();
        }
        StartApp.settle(100);
    }

    @Test
    public void tokenRefreshKeepsThePlayersHeadersAndAHungEpisodeFailsOverToTheNextDataHost() {
        open(listed(203, "机器人学校", 2));
        assertEquals("token-70001", tokenSent(1));
        // A refresh hands the headers to the player playing; the next episode's player has them too.
        tokenRefreshed();
        child(page.downList, "2").performClick();
        assertTrue(StartApp.waitFor(() -> page.isPlaying && page.currentUrl.getUrlIndex() == 1, 10000));
        assertEquals("token-70001", tokenSent(2));
        // The token lapses (as tokenExpired() leaves it once its expiry has passed): the next episode
        // is kept, not opened; loading shows, and every 30 s without a start moves to the next data host.
        com.linklib.data.UsrInfo.Ins().setUsrTOKEN("");
        child(page.downList, "3").performClick();
        assertTrue(StartApp.waitFor(() -> page.currentUrl.getUrlIndex() == 2 && page.loadRoot.isShown(), 10000));
        String dataHost = HostUtil.Ins().getCurDataHost();
        play(31);
        assertFalse(dataHost.equals(HostUtil.Ins().getCurDataHost()));
        play(30);
        assertEquals(dataHost, HostUtil.Ins().getCurDataHost());
        assertEquals("", tokenSent(3));
        assertFalse(page.isPlaying);
        // A new token: the kept episode opens with it.
        Tv.loggedIn();
        tokenRefreshed();
        assertTrue(StartApp.waitFor(() -> page.isPlaying && page.currentUrl.getUrlIndex() == 2, 10000));
        assertEquals("token-70001", tokenSent(3));
        assertFalse(page.loadRoot.isShown());
    }

    private static boolean listening(int port) {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void withAccelerationOnThePlayerFetchesThroughTheLocalProxyAndATunnelThatStopsIsStartedAgain() throws Exception {
        com.blankj.utilcode.util.SPUtils.getInstance(com.utils.AppMain.SP_NAME).put(com.utils.AppMain.KEY_PLAYBACK_ACCELERATION, true);
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            com.example.MkcpPlayer.network.ProxyConfig.INSTANCE.setProxyPort(free.getLocalPort());
        }
        int port = com.example.MkcpPlayer.network.ProxyConfig.INSTANCE.getProxyPort();
        assertFalse(listening(port));
        open(listed(104, "冬日恋歌", 1));
        assertTrue(listening(port));
        play(5);
        // The tunnel stops: the player's next fetch fails and playback stops.
        mobile.Mobile.stop();
        assertTrue(StartApp.waitFor(() -> {
            play(1);
            return !page.isPlaying;
        }, 20000));
        long before = requests("/vod/104/1/index.m3u8");
        // 30 s on, the page opens the episode again, which starts the tunnel again.
        play(31);
        assertTrue(StartApp.waitFor(() -> page.isPlaying && page.videoView.isPlaying(), 10000));
        assertTrue(listening(port));
        assertEquals(before + 1, requests("/vod/104/1/index.m3u8"));
    }
}
