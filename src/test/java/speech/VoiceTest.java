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
        shadowOf(act).clearNextStartedActivities();
        if (req != null) {
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, req.intent.getAction());
            assertEquals(65534, req.requestCode);
        }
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
        StartApp.settle(600);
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
}
