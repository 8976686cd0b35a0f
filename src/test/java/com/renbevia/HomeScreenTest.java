package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.NewVod.dom.Movie_list;
import com.android.ygq.kankantv.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;
import com.renbevia.crlive.CRLiveAct;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.stx.xhb.androidx.XBanner;
import com.sun.net.httpserver.HttpServer;
import com.views.MarqueeView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import adapters.HomeTopRvAdapter;
import app.vod.tasks.VodTaskManager;
import dialogs.SignInRegisterDialog;
import dialogs.UpdateDialog;
import dialogs.UserCentreDialog;
import start.StartApp;
import stubserver.StandInServer;
import support.Tv;

/** The home screen behind the login gate, driven by the remote, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HomeScreenTest {
    /**
     * Kept so started() can take the activity through its lifecycle after it opens another screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Tv.serve();
        UsrInfo.Ins().reset();
        // Key navigation needs non-touch mode, as on a TV remote, so that focus moves with the
        // D-pad keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        VodTaskManager.getInstance().stopInitTask(true);
        // The activity's listener is removed from the shared VodTaskManager singleton, so later
        // tests do not notify this test's activity.
        VodTaskManager.getInstance().delActListener(MainActivity.getOnActListener(activity));
    }

    @AfterClass
    public static void stopServer() {
        Tv.stop();
    }

    /** Starts the home screen as the app starts; the login is refused, then a test login succeeds. */
    private void startBehindGate() {
        startAtGate();
        Tv.loginSucceeded();
        // Both the first tile's text and the update dialog on top are needed before the test goes
        // on.
        assertTrue(StartApp.waitFor(() -> tileText(0).length() > 0
                && ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000));
    }

    private void startAtGate() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog, 8000));
    }

    private String tileText(int i) {
        // The array of tile titles held by the activity; tiles() reads its first five.
        return MainActivity.getMovieTextVArr(activity)[i].getText().toString();
    }

    private List<String> tiles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            out.add(tileText(i));
        }
        return out;
    }

    private long received(String path) {
        // Exact path match, counted over every request the shared server has recorded so far.
        return Tv.server.received().stream().filter(r -> r.path().equals(path)).count();
    }

    private View focused() {
        // Searches the top window, which may be a dialog rather than the activity, for the focused
        // view.
        return StartApp.topWindow().findFocus();
    }

    private void press(String... keys) {
        for (String key : keys) {
            StartApp.press(key);
            // The pause after each key lets focus changes and any load they start run before the
            // next key.
            StartApp.settle(300);
        }
    }

    /** The screen the home screen started last, after it came back to the front (stop, start). */
    private Intent started() {
        // Null when nothing was started, which fails the test here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // Brings the home screen back to the front, as after returning from the opened screen.
        controller.pause().stop().restart().resume();
        return intent;
    }

    /**
     * The category row lists six kinds and a trailing search entry; moving along it loads each
     * kind's tiles, search loads none, and clicks open the VOD screen for a kind or a movie.
     */
    @Test
    public void categoryRowFillsFocusLoadsTilesAndClicksOpenTheVodScreen() {
        startBehindGate();
        HomeTopRvAdapter row = MainActivity.getHomeTopRvAdapter(activity);
        List<String> names = new ArrayList<>();
        for (VODKind kind : row.datas) {
            names.add(kind.getName());
        }
        assertEquals(List.of("Movies", "Series", "Cantonese", "Netflix", "Disney", "Local",
                activity.getString(R.string.kind_search)), names);
        assertEquals(2147483645, row.datas.get(6).getPid());
        assertEquals(View.VISIBLE, MainActivity.getTopRv(activity).getVisibility());
        // The first kind's five newest movies, their posters from the data host through Glide.
        assertEquals(List.of("星际信使", "槟城夜市", "地下城市", "大海的尽头", "雨林奇遇"), tiles());
        assertTrue(StartApp.waitFor(() -> received("/static/poster/110.png") > 0, 5000));
        ImageView poster = MainActivity.getMovieImgVArr(activity)[4];
        // A created-from resource id of -1 means the drawable did not come from a resource, so the
        // loaded image has replaced the placeholder.
        assertTrue(StartApp.waitFor(() -> shadowOf(poster.getDrawable()).getCreatedFromResId() == -1, 5000));

        // Remote: close the update dialog, up to the tiles, up to the row, right to Local, then Search
        // (which loads no tiles).
        press("BACK", "DPAD_UP", "DPAD_UP");
        assertEquals(R.id.home_top_rv_item_name, focused().getId());
        assertEquals(0, row.selectedIndex);
        // Five rights move the selection from Movies at 0 to Local at 5.
        press("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(5, row.selectedIndex);
        // Local's tiles replace the first kind's.
        assertTrue(StartApp.waitFor(() -> tileText(0).equals("槟城夜市") && tileText(1).equals("吉隆坡的风"), 5000));
        press("DPAD_RIGHT");
        assertEquals(6, row.selectedIndex);
        // Long enough that a load started by selecting search would have changed the tiles.
        StartApp.settle(1000);
        assertEquals("槟城夜市", tileText(0));
        // Left goes back to Local, and center opens the VOD screen for that kind.
        press("DPAD_LEFT", "DPAD_CENTER");
        Intent kindIntent = started();
        assertEquals(com.models.vod.newvod.MainActivity.class.getName(), kindIntent.getComponent().getClassName());
        // The kind is passed as a parcelable extra under the load_datas key.
        VODKind kind = kindIntent.getParcelableExtra(activity.getString(R.string.load_datas));
        assertEquals(22, kind.getKid());

        press("DPAD_DOWN");
        // The focused tile's tag is the Movie_list the tile shows, which must match the one sent
        // to the opened screen.
        Movie_list tile = (Movie_list) focused().getTag();
        press("DPAD_CENTER");
        Intent movieIntent = started();
        Movie_list movie = movieIntent.getParcelableExtra(activity.getString(R.string.load_datas));
        assertEquals(tile.getVod_id(), movie.getVod_id());
        assertEquals(tile.getName(), movie.getName());
    }

    /**
     * While the gate is up, VOD and user open nothing; after login each of the five buttons opens
     * its screen and the notice bar opens the adult dialog.
     */
    @Test
    public void fiveButtonsZoomOnFocusAndOpenTheirScreens() {
        startAtGate();
        // At the gate the VOD and user buttons open nothing and bring the state dialog back.
        ShadowDialog.getLatestDialog().dismiss();
        // Both clicks happen while only the login gate has been reached.
        activity.findViewById(R.id.home_vod_v).performClick();
        activity.findViewById(R.id.home_user_v).performClick();
        StartApp.settle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog);

        Tv.loginSucceeded();
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000));
        press("BACK");
        View live = activity.findViewById(R.id.home_live_v);
        View vod = activity.findViewById(R.id.home_vod_v);
        // After the update dialog is closed, focus starts on the live button.
        assertEquals(live, focused());
        press("DPAD_CENTER");
        assertEquals(LiveAct.class.getName(), started().getComponent().getClassName());
        press("DPAD_RIGHT");
        assertEquals(vod, focused());
        // The focused button is scaled to 1.2 while the one that lost focus returns to 1.0.
        assertEquals(1.2f, vod.getScaleX(), 0.001f);
        assertEquals(1.0f, live.getScaleX(), 0.001f);
        press("DPAD_CENTER");
        Intent vodIntent = started();
        assertEquals(com.models.vod.newvod.MainActivity.class.getName(), vodIntent.getComponent().getClassName());
        // The vod_main extra tells this main VOD entry apart from a kind entry, which passes
        // load_datas instead.
        assertTrue(vodIntent.hasExtra(activity.getString(R.string.vod_main)));
        press("DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(PlaybackAct.class.getName(), started().getComponent().getClassName());
        press("DPAD_RIGHT", "DPAD_CENTER");
        // The fourth button opens a window holding the DNS setting; back closes it.
        assertNotNull(StartApp.topWindow().findViewById(R.id.setting_dns_v));
        press("BACK");
        assertNull(StartApp.topWindow().findViewById(R.id.setting_dns_v));
        press("DPAD_RIGHT", "DPAD_CENTER");
        UserCentreDialog centre = (UserCentreDialog) ShadowDialog.getLatestDialog();
        assertTrue(centre.isShowing());
        // The user centre opens with focus on its own focusView.
        assertEquals(centre.focusView, centre.getCurrentFocus());
        centre.findViewById(R.id.user_centre_back_v).performClick();

        // The notice bar below: the 18+ dialog, whose two images open the adult screens.
        press("DPAD_DOWN");
        // Down from the buttons reaches the notice bar's root view.
        assertEquals(R.id.main_scroll_root_v, focused().getId());
        List<Intent> adult = new ArrayList<>();
        // Each image closes the adult dialog and starts its screen, so center is pressed again for
        // the second one.
        for (int id : new int[] {R.id.main_cr_live, R.id.main_cr_vod}) {
            press("DPAD_CENTER");
            AlertDialog cr = MainActivity.getCrDialog(activity);
            assertTrue(cr.isShowing());
            cr.findViewById(id).performClick();
            assertFalse(cr.isShowing());
            adult.add(started());
        }
        // Each adult screen opens with its title.
        int[] titles = {R.string.cr_live, R.string.cr_vod};
        Class<?>[] screens = {CRLiveAct.class, com.models.crvod.newvod.MainActivity.class};
        for (int i = 0; i < 2; i++) {
            assertEquals(screens[i].getName(), adult.get(i).getComponent().getClassName());
            // Each adult screen is built from the intent that started it, with an unchecked cast
            // to an Activity class.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], adult.get(i)).setup().get();
            assertEquals(screen.getString(titles[i]), ((TextView) screen.findViewById(R.id.plain_act_title_v)).getText().toString());
        }
    }

    @Test
    public void userCentreLogoutKeepsDnsOrLogsOut() {
        startBehindGate();
        press("BACK");
        activity.findViewById(R.id.home_user_v).performClick();
        UserCentreDialog centre = (UserCentreDialog) ShadowDialog.getLatestDialog();
        // Order matters: positive and neutral keep the user centre open, and negative comes last
        // because it logs out and closes it.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE}) {
            centre.findViewById(R.id.user_centre_logout_v).performClick();
            AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.usr_logout_title), shadowOf(logout).getTitle().toString());
            boolean dns = Utils.getDnsStatus(activity);
            logout.getButton(button).performClick();
            StartApp.settle(200);
            assertFalse(logout.isShowing());
            // Only the neutral button flips the DNS status; the others leave it as it was.
            assertEquals(button == DialogInterface.BUTTON_NEUTRAL, dns != Utils.getDnsStatus(activity));
            assertEquals(button != DialogInterface.BUTTON_NEGATIVE, centre.isShowing());
        }
        // Logged out: the stored user is gone and sign-in shows.
        assertFalse(UsrInfo.Ins().isLoginOK());
        assertEquals("", UsrInfo.Ins().getUsrID());
        // Logging out removes the saved serial number from the "usr_info" preferences.
        assertFalse(activity.getSharedPreferences("usr_info", 0).contains("sn"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Focus returns to the user button behind the sign-in dialog.
        assertTrue(activity.findViewById(R.id.home_user_v).isFocused());
    }

    @Test
    public void afterLoginTheUpdateIsDownloadedAndOffered() {
        // Taken before the login, because the shared server keeps earlier tests' update checks.
        long checks = received("/static/ug2ydw78/20344/update.json");
        startBehindGate();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(checks + 1, received("/static/ug2ydw78/20344/update.json"));
        // The apk is downloaded from the same directory as update.json, under the name the dialog
        // holds.
        assertTrue(received("/static/ug2ydw78/20344/" + dialog.apkFile.getName()) > 0);
        assertTrue(dialog.apkFile.getName().startsWith("update-v") && dialog.apkFile.length() > 0);
        // Install (focused) hands the file to the package installer.
        press("DPAD_CENTER");
        assertFalse(dialog.isShowing());
        // The install intent is read from the application's shadow, which recorded the activity it
        // started.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void bannerShowsAndLoadsTheImagesItIsGiven() {
        startBehindGate();
        XBanner banner = MainActivity.getXBanner(activity);
        // Hidden until images are handed over.
        assertEquals(View.GONE, banner.getVisibility());
        // As the heartbeat hands them over: the stand-in's banner images.
        MainActivity.getOnActListener(activity).onImg(List.of(Tv.server.baseUrl() + "/static/banner/1.png",
                Tv.server.baseUrl() + "/static/banner/2.png"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, banner.getRealCount());
        ImageView page = (ImageView) banner.getChildAt(0);
        assertTrue(StartApp.waitFor(() -> received("/static/banner/1.png") > 0, 10000));
        assertTrue(StartApp.waitFor(() -> page.getDrawable() != null
                && shadowOf(page.getDrawable()).getCreatedFromResId() == -1, 10000));
    }

    /**
     * The live screen loads its kinds and each kind's channels, and center on a channel plays it.
     */
    @Test
    public void liveScreenLoadsAndShowsKindsAndChannels() {
        startBehindGate();
        press("BACK", "DPAD_CENTER");
        LiveAct live = Robolectric.buildActivity(LiveAct.class, started()).setup().get();
        ListView kinds = live.findViewById(R.id.chal_act_list1_v);
        ListView chals = live.findViewById(R.id.chal_act_list2_v);
        assertTrue(StartApp.waitFor(() -> kinds.getCount() > 0, 8000));
        // The first kind is selected on load, so its channels fill the second list.
        assertEquals(List.of("综合", "体育"), items(kinds));
        assertEquals(List.of("综合一台", "新闻台", "电影台"), items(chals));
        // Down selects the second kind, and its channels replace the list.
        press("DPAD_DOWN");
        assertEquals(List.of("体育一台", "体育二台"), items(chals));
        // Right into the channel list, down to its second channel, center to play it.
        press("DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("体育二台", live.chalHost.currentChalName());
        assertEquals("体育二台", ((TextView) live.findViewById(R.id.plain_act_info_v)).getText().toString());
    }

    /**
     * The playback screen lists seven days from today backwards and the channels; picking a
     * channel and a day loads that day's EPG, cached for a later pick.
     */
    @Test
    public void playbackScreenShowsDatesChannelsAndTheEpgOfThePickedOnes() {
        startBehindGate();
        press("BACK", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        PlaybackAct playback = Robolectric.buildActivity(PlaybackAct.class, started()).setup().get();
        ListView dates = playback.findViewById(R.id.chal_act_list1_v);
        ListView chals = playback.findViewById(R.id.chal_act_list2_v);
        ListView epg = playback.findViewById(R.id.chal_act_list3_v);
        assertTrue(StartApp.waitFor(() -> chals.getCount() > 0, 8000));
        assertEquals(List.of("综合一台", "新闻台", "体育一台"), items(chals));
        // The format the date list items start with.
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        long now = System.currentTimeMillis();
        String today = day.format(new Date(now));
        // One day before now: 24 * 3600 * 1000 = 86,400,000 ms.
        String yesterday = day.format(new Date(now - 24 * 3600 * 1000L));
        assertEquals(7, dates.getCount());
        assertTrue(items(dates).get(0).startsWith(today));
        assertTrue(items(dates).get(1).startsWith(yesterday));
        // The news channel today, then yesterday, then today again (from the cache).
        press("DPAD_DOWN", "DPAD_CENTER");
        // The EPG path for the news channel on today's date.
        String todayPath = "/dvr/mt9txb8x/epg/xw/" + today + ".json";
        // Five programmes are listed for today.
        assertTrue(StartApp.waitFor(() -> epg.getCount() == 5, 5000));
        assertEquals("00:00-07:00 夜间新闻", items(epg).get(0));
        assertEquals("21:00-00:00 新闻夜话", items(epg).get(4));
        // Left back to the dates, down to yesterday, center on the channel again.
        press("DPAD_LEFT", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(StartApp.waitFor(() -> received("/dvr/mt9txb8x/epg/xw/" + yesterday + ".json") == 1, 5000));
        press("DPAD_UP", "DPAD_CENTER");
        StartApp.settle(500);
        // Picking today again sends no second request, so the EPG came from the cache.
        assertEquals(1, received(todayPath));
        assertEquals("00:00-07:00 夜间新闻", items(epg).get(0));
    }

    /**
     * With the login accepted through Front, the heartbeat's replies set the token, the marquee
     * notice and the banner, and the home screen loads its categories.
     */
    @Test
    public void heartbeatAfterAnAcceptedLoginFeedsMarqueeBannerAndToken() throws Exception {
        Front front = new Front();
        try {
            // The login goes to the front, which accepts it; the notice can come only from the heartbeat.
            AppAdapter.getInstance().saveStr("cache_spec_api_hosts", front.url + StandInServer.API_PATH);
            AppAdapter.getInstance().saveStr("setting_notice_url", Tv.server.baseUrl() + "/no-notice");
            RuntimeEnvironment.getApplication().getSharedPreferences("usr_info", 0).edit()
                    .putString("sn", "8001").putString("ps", "pw8001").commit();
            List<Long> tokens = new ArrayList<>();
            // A one-element array, because the anonymous listener cannot assign a local variable.
            int[] successes = {0};
            VodTaskManager.getInstance().addActListener(new OnSimpleActListener() {
                @Override
                public void onSuccess() {
                    successes[0]++;
                }

                @Override
                public void onToken() {
                    tokens.add(System.currentTimeMillis());
                }
            });
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            // Two tokens are needed, one from each of two heartbeats.
            assertTrue(StartApp.waitFor(() -> tokens.size() >= 2, 15000));
            // The data object of the last heartbeat reply that Front captured.
            JsonObject beat = JsonParser.parseString(front.lastBeat).getAsJsonObject().getAsJsonObject("data");
            // Two beats, the reply's interval apart; the login's success is told once.
            long heartMs = beat.get("heart").getAsLong() * 1000;
            long gap = tokens.get(1) - tokens.get(0);
            assertTrue("gap " + gap, gap >= heartMs - 50 && gap < heartMs + 5000);
            // The login's success is told only once, however many beats follow.
            assertEquals(1, successes[0]);
            assertEquals(beat.get("token").getAsString(), UsrInfo.Ins().getUsrTOKEN());
            MarqueeView marquee = activity.findViewById(R.id.main_scroll_text_v);
            assertEquals(beat.getAsJsonObject("notice").get("text").getAsString(),
                    ReflectionHelpers.getField(marquee, "content"));
            XBanner banner = MainActivity.getXBanner(activity);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(beat.getAsJsonArray("imgs").size(), banner.getRealCount());
            // And the home screen is behind the gate: its categories loaded.
            assertTrue(StartApp.waitFor(() -> MainActivity.getHomeTopRvAdapter(activity).count == 7, 5000));
        } finally {
            front.server.stop(0);
            AppAdapter.getInstance().saveStr("cache_spec_api_hosts", Tv.server.apiUrl());
            AppAdapter.getInstance().saveStr("setting_notice_url", Tv.server.baseUrl() + "/notice.json");
        }
    }

    /**
     * Test code only: a front for the stand-in that answers the login (1-1-2), which the stand-in
     * always refuses, as accepted, and passes every other request to the stand-in unchanged.
     */
    private static final class Front {
        /**
         * Bound to a free local port chosen when it is created.
         */
        final HttpServer server;
        final String url;
        /**
         * Volatile because the server thread writes it while the test thread reads it.
         */
        volatile String lastBeat;

        Front() throws Exception {
            // Port 0 lets the system pick a free port, which url reads back below.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                // The whole body is read first, so it can be checked for the method and still be
                // forwarded unchanged.
                byte[] body = ex.getRequestBody().readAllBytes();
                String text = new String(body, StandardCharsets.UTF_8);
                byte[] out;
                int code = 200;
                // Matches the method only as compact JSON, with no spaces around the colon.
                if (text.contains("\"method\":\"1-1-2\"")) {
                    // A fixed accepted login answer with a token and a heartbeat interval of 60.
                    out = ("{\"code\":0,\"msg\":\"成功\",\"data\":{\"client_id\":\"70001\",\"token\":\"token-70001\","
                            + "\"token_expire\":0,\"expire\":\"2099-12-31\",\"heart\":60}}").getBytes(StandardCharsets.UTF_8);
                } else {
                    HttpURLConnection c = (HttpURLConnection) new URL(Tv.server.baseUrl() + ex.getRequestURI()).openConnection();
                    c.setRequestMethod(ex.getRequestMethod());
                    if (body.length > 0) {
                        // Output is enabled only when there is a body to write.
                        c.setDoOutput(true);
                        c.getOutputStream().write(body);
                    }
                    code = c.getResponseCode();
                    // The error stream carries the body for codes of 400 and above; a null stream
                    // becomes an empty body.
                    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    out = in == null ? new byte[0] : in.readAllBytes();
                    // Only heartbeat replies (1-1-3) are kept, and each new one replaces the last.
                    if (text.contains("\"method\":\"1-1-3\"")) {
                        lastBeat = new String(out, StandardCharsets.UTF_8);
                    }
                }
                // A length of -1 tells HttpServer there is no body; otherwise the exact length is
                // sent.
                ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        }
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // String.valueOf turns each item into its toString() text, or "null" for a null item.
            out.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return out;
    }
}
