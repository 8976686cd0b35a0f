package speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;
import com.models.vod.datas.VODMovie;
import com.models.vod.fragments.MoviesFragment;
import com.models.vod.newvod.MainActivity;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.voiceprj.datas.MeanParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.detail.DetailFragment;
import app.detail.HomePage;
import app.detail.VodMainFragment;
import app.vod.tasks.VodTaskManager;
import base.BaseFragment;
import core.ActivityStack;
import othapp.OthAppFragment;
import start.StartApp;
import support.Tv;
import voice.MeanType;

/**
 * Voice control from the remote's voice key (MENU, SEARCH, 217): the home screen, the VOD activity
 * with its detail page and kind browser, and the live screen, behind the login gate, on the
 * stand-in's catalogue. The recognizer is Robolectric's activity result for request 65534.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class VoiceTest {
    private ActivityController<com.renbevia.MainActivity> homeController;
    private com.renbevia.MainActivity home;

    @Before
    public void setUp() throws Exception {
        Tv.serve();
        ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
        ReflectionHelpers.setStaticField(SpeechManager.class, "instance", null);
        UsrInfo.Ins().reset();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        homeController = Robolectric.buildActivity(com.renbevia.MainActivity.class).setup();
        home = homeController.get();
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof dialogs.SignInRegisterDialog, 8000));
        Tv.loginSucceeded();
        assertTrue(StartApp.waitFor(() -> com.renbevia.MainActivity.getHomeTopRvAdapter(home).count > 1, 8000));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @After
    public void tearDown() {
        VodTaskManager.getInstance().stopInitTask(true);
    }

    @AfterClass
    public static void stopServer() {
        Tv.stop();
    }

    private static BaseFragment top() {
        List<BaseFragment> stack = ActivityStack.getInstance().fragments;
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The VOD activity as the home screen's VOD button opens it. */
    private ActivityController<MainActivity> openVod(View button) {
        button.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        homeController.pause().stop();
        ActivityController<MainActivity> vod = Robolectric.buildActivity(MainActivity.class, intent).setup();
        StartApp.settle(200);
        return vod;
    }

    private void backHome(ActivityController<?> other) {
        other.pause().stop().destroy();
        homeController.restart().resume();
        StartApp.settle(200);
    }

    private View category() {
        return com.renbevia.MainActivity.getTopRv(home).findViewHolderForAdapterPosition(0).itemView;
    }

    /** The first movies page of the VOD activity's HomePage readies speech (SpeechInitTask). */
    private ActivityController<MainActivity> readySpeech() {
        ActivityController<MainActivity> vod = openVod(home.findViewById(R.id.home_vod_v));
        ((HomePage) top()).malayDramaButton.performClick();
        MoviesFragment movies = (MoviesFragment) top();
        assertTrue(StartApp.waitFor(() -> SpeechManager.getInstance().isReady() && movies.movieAdapter.count == 3, 10000));
        return vod;
    }

    /** The recognizer a voice key (or click) started, or null. */
    private static IntentForResult recognizer(Activity act) {
        IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        while (shadowOf(act).getNextStartedActivityForResult() != null) {
            // Older ones (the screens started before) are dropped.
        }
        shadowOf(act).clearNextStartedActivities();
        if (req == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(req.intent.getAction())) {
            return null;
        }
        assertEquals(65534, req.requestCode);
        return req;
    }

    /** Presses the voice key, the recognizer hears the sentences; the screen started then, or null. */
    private static Intent say(Activity act, String key, String... sentences) {
        StartApp.press(key);
        return hear(act, recognizer(act), sentences);
    }

    private static Intent hear(Activity act, IntentForResult req, String... sentences) {
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(sentences))));
        assertTrue(StartApp.waitFor(() -> SpeechManager.getInstance().speechFuture.isDone(), 5000));
        StartApp.settle(200);
        return shadowOf(act).getNextStartedActivity();
    }

    private static MeanParser parser(Intent intent) {
        return intent.getParcelableExtra(s(R.string.speech_mean_parser));
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return out;
    }

    @Test
    public void homeVoiceKeyOpensTheNamedScreenOrTheTitlePageOrNothing() {
        // Speech is not ready before the VOD activity's first movies page: the key starts nothing.
        StartApp.press("MENU");
        assertNull(recognizer(home));
        backHome(readySpeech());

        assertEquals(PlaybackAct.class.getName(), say(home, "SEARCH", "Open Playback").getComponent().getClassName());
        homeController.pause().stop().restart().resume();
        assertEquals(LiveAct.class.getName(), say(home, "MENU", "launch live tv").getComponent().getClassName());
        homeController.pause().stop().restart().resume();
        // A number is a live channel.
        Intent live = say(home, "RO", "channel 2");
        assertEquals(LiveAct.class.getName(), live.getComponent().getClassName());
        assertEquals(MeanType.MEAN_NUM, parser(live).getMeanType());
        assertEquals(2, parser(live).getItemIndex());
        homeController.pause().stop().restart().resume();
        // A channel or title not known opens nothing.
        assertNull(say(home, "MENU", "channel 天气台"));
        assertNull(say(home, "MENU", "play 不存在的电影"));
        assertNull(top());
        // A title found: the page of titles.
        assertNull(say(home, "MENU", "play 海港"));
        OthAppFragment page = (OthAppFragment) top();
        assertTrue(StartApp.waitFor(() -> page.titles.size() == 1, 5000));
        assertEquals(List.of("海港警探"), items(page.listView));
    }

    @Test
    public void titlePageListsTheFoundTitlesAndOpensTheChosenOne() {
        backHome(readySpeech());
        assertNull(say(home, "MENU", "search 海港"));
        OthAppFragment page = (OthAppFragment) top();
        assertTrue(StartApp.waitFor(() -> items(page.listView).equals(List.of("海港警探")), 5000));
        // A new request while the page is shown replaces its list (43). A channel name is a title
        // of the live screen: choosing it jumps there (45) with the channel, and the page closes.
        assertNull(say(home, "MENU", "channel 体育一台"));
        assertEquals(page, top());
        assertTrue(StartApp.waitFor(() -> items(page.listView).equals(List.of("体育一台")), 5000));
        page.listView.performItemClick(page.listView.getChildAt(0), 0, 0);
        StartApp.settle(600);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("LIVE_体育", parser(intent).getTitleTextTypeName());
        assertNull(top());
        // The live screen switches to it, in its kind.
        homeController.pause().stop();
        ActivityController<LiveAct> live = Robolectric.buildActivity(LiveAct.class, intent).setup();
        assertTrue(StartApp.waitFor(() -> "体育一台".equals(live.get().chalHost.currentChalName()), 8000));
        assertEquals(1, live.get().chalHost.kindIndex);
        backHome(live);

        // A movie chosen opens its detail page (46).
        assertNull(say(home, "MENU", "search 大"));
        OthAppFragment page2 = (OthAppFragment) top();
        assertTrue(StartApp.waitFor(() -> items(page2.listView).equals(List.of("大宅门后")), 5000));
        page2.listView.performItemClick(page2.listView.getChildAt(0), 0, 0);
        assertTrue(StartApp.waitFor(() -> top() instanceof DetailFragment, 5000));
        VODMovie movie = top().getArguments().getParcelable(s(R.string.load_datas));
        assertEquals("大宅门后", movie.getTitle());
        assertEquals(201, movie.getPid());
        // With the detail page on top a title request is dropped.
        assertNull(say(home, "MENU", "play 海港"));
        assertTrue(top() instanceof DetailFragment);
    }

    @Test
    public void liveScreenSwitchesToTheSpokenChannelListsTitlesOrJumps() {
        backHome(readySpeech());
        // Home: "channel 2" opens the live screen, which switches to the kind's second channel.
        Intent intent = say(home, "MENU", "channel 2");
        homeController.pause().stop();
        LiveAct live = Robolectric.buildActivity(LiveAct.class, intent).setup().get();
        TextView info = live.findViewById(R.id.plain_act_info_v);
        ListView kinds = live.findViewById(R.id.chal_act_list1_v);
        ListView chals = live.findViewById(R.id.chal_act_list2_v);
        assertTrue(StartApp.waitFor(() -> "新闻台".equals(info.getText().toString()), 8000));
        assertEquals("新闻台", live.chalHost.currentChalName());

        // Its own voice key: a channel of another kind by name.
        assertNull(say(live, "MENU", "channel 体育二台"));
        assertTrue(StartApp.waitFor(() -> "体育二台".equals(info.getText().toString()), 5000));
        assertEquals(1, kinds.getSelectedItemPosition());
        assertEquals(List.of("体育一台", "体育二台"), items(chals));
        assertEquals(1, chals.getSelectedItemPosition());
        // A channel number the kind lacks changes nothing.
        assertNull(say(live, "SEARCH", "channel 5"));
        assertEquals("体育二台", live.chalHost.currentChalName());
        // A movie: the page of titles found, translated; choosing one opens the VOD screen.
        ListView results = live.findViewById(R.id.chal_act_list3_v);
        assertNull(say(live, "MENU", "play 机器人"));
        assertTrue(StartApp.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 1, 5000));
        assertEquals(List.of("Robot School"), items(results));
        results.performItemClick(results.getChildAt(0), 0, 0);
        StartApp.settle(600);
        Intent vod = shadowOf(live).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("VOD", parser(vod).getJumpAppName());
        assertEquals("机器人学校", parser(vod).getTitle());
        // Another screen by name.
        assertEquals(PlaybackAct.class.getName(), say(live, "MENU", "open playback").getComponent().getClassName());
    }

    @Test
    public void detailPageObeysVoiceAndTheVodActivityJumps() {
        ActivityController<MainActivity> controller = readySpeech();
        MainActivity vod = controller.get();
        MoviesFragment movies = (MoviesFragment) top();
        movies.contentRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.settle(300);
        DetailFragment detail = (DetailFragment) top();
        assertEquals("海港警探", detail.movie.getTitle());
        assertTrue(StartApp.waitFor(() -> detail.isPlaying && detail.videoView.isPlaying(), 10000));
        assertNull(say(vod, "MENU", "pause"));
        assertFalse(detail.videoView.isPlaying());
        assertNull(say(vod, "SEARCH", "resume"));
        assertTrue(detail.videoView.isPlaying());
        // Seeks by the spoken time; one past the end is dropped.
        assertNull(say(vod, "RO", "forward 40 seconds"));
        assertEquals(40000, detail.seekPos);
        assertTrue(StartApp.waitFor(() -> detail.videoView.getCurrentPosition() >= 40000, 5000));
        assertNull(say(vod, "MENU", "rewind 10 seconds"));
        assertEquals(30000, detail.seekPos);
        assertNull(say(vod, "MENU", "forward 1 minute"));
        assertEquals(30000, detail.seekPos);
        assertNull(say(vod, "MENU", "full screen"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, detail.videoRoot.getLayoutParams().width);
        // (MENU opens the full-screen player's menu.)
        assertNull(say(vod, "SEARCH", "exit full screen"));
        assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, detail.videoRoot.getLayoutParams().width);
        // Episodes by number (one the title lacks changes nothing), next and previous wrap around.
        assertNull(say(vod, "MENU", "episode 4"));
        assertEquals(3, detail.movie.getPlayPos());
        assertNull(say(vod, "MENU", "episode nine"));
        assertEquals(3, detail.movie.getPlayPos());
        assertNull(say(vod, "MENU", "episode 1"));
        assertNull(say(vod, "MENU", "previous episode"));
        assertEquals(5, detail.movie.getPlayPos());
        assertNull(say(vod, "MENU", "next"));
        assertEquals(0, detail.movie.getPlayPos());
        assertTrue(StartApp.waitFor(() -> detail.isPlaying, 10000));
        assertNull(say(vod, "MENU", "stop"));
        assertFalse(detail.isPlaying);
        // A jump leaves for the screen named.
        assertEquals(LiveAct.class.getName(), say(vod, "MENU", "open live tv").getComponent().getClassName());
    }

    @Test
    public void kindBrowserVoiceButtonStartsTheRecognizerOnceSpeechIsReady() {
        // The kind browser of a home category: before speech is ready its button starts nothing.
        ActivityController<MainActivity> browser = openVod(category());
        VodMainFragment page = (VodMainFragment) top();
        page.voiceButton.performClick();
        assertNull(recognizer(browser.get()));
        backHome(browser);
        backHome(readySpeech());
        browser = openVod(category());
        page = (VodMainFragment) top();
        page.voiceButton.performClick();
        Intent started = hear(browser.get(), recognizer(browser.get()), "open playback");
        assertEquals(PlaybackAct.class.getName(), started.getComponent().getClassName());
    }
}
