/*
 * Exercises public entry points of the link engine and the VOD task manager against the test
 * server, which setUp starts before each test and tearDown stops once after the class. One test
 * drives the receive-speed meter through Robolectric's traffic counters. Another checks that
 * releasing the engine unregisters its network receiver and stops tracking activities. Others
 * write, cap and upload the log file over FTP, resolve an m3u8 variant through a Handler message,
 * and check the kind and movie listener registries for duplicates. The task manager is a shared
 * singleton, so tests that register listeners remove them again.
 */
package link.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.linklib.interfaces.OnSpeedListener;
import com.linklib.utils.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.vod.tasks.VodTaskManager;
import listener.KindListener;
import listener.MovieListener;
import start.StartApp;
import support.Tv;

/** Public calls of the link engine and the VOD task manager that no screen starts. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Tv.serve();
    }

    @AfterClass
    public static void tearDown() {
        Tv.stop();
    }

    @Test
    public void speedMeterReportsTheReceiveRateToItsListeners() {
        VodTaskManager manager = VodTaskManager.getInstance();
        List<String> speeds = new ArrayList<>();
        // Each speed report is the formatted string handed to the listener, collected in arrival
        // order so the last element is the newest reading.
        OnSpeedListener listener = speeds::add;
        manager.addSpeedListener(listener);
        // The same listener is added twice, and the silence check after one removal shows that no
        // second registration survives.
        manager.addSpeedListener(listener);
        // Robolectric's shadow supplies the total received-bytes counter that the meter samples,
        // so the test sets the rate by moving this value.
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        manager.startUpdateSpeed();
        assertTrue(StartApp.waitFor(() -> !speeds.isEmpty(), 3000));
        ShadowTrafficStats.setTotalRxBytes(4_000_000);
        // Raising the counter by 3,000,000 bytes makes the next report read in megabytes, and the
        // assertion accepts 1.8 to 2 MB/S rather than one exact figure.
        assertTrue(StartApp.waitFor(() -> speeds.get(speeds.size() - 1).endsWith("MB/S"), 4000));
        assertTrue(speeds.get(speeds.size() - 1).matches("1\\.[89]\\d*MB/S|2MB/S"));
        ShadowTrafficStats.setTotalRxBytes(4_150_000);
        // A further 150,000 bytes drops the next report into the kilobyte range, expected as two
        // digits starting with 9.
        assertTrue(StartApp.waitFor(() -> speeds.get(speeds.size() - 1).endsWith("KB/S"), 4000));
        assertTrue(speeds.get(speeds.size() - 1).matches("9\\dKB/S"));
        manager.delSpeedListener(listener);
        // The count is taken after removal and compared again after two seconds, so any report
        // arriving in between fails the test.
        int heard = speeds.size();
        StartApp.settle(2000);
        assertEquals(heard, speeds.size());
        manager.stopUpdateSpeed();
    }

    @Test
    public void releaseLeavesNoTrackerOrNetworkReceiverWithTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        LinkManager manager = new LinkManager();
        manager.init(app, Tv.server.apiUrl(), "", "", "", "", "", false, 0);
        // The tracker is read through reflection before release so that its activity list can
        // still be checked afterwards.
        LinkManager.ActivityTracker tracker = ReflectionHelpers.getField(manager, "mActivityLifeCycleListener");
        Robolectric.buildActivity(Activity.class).setup();
        // Registered receivers are inspected on the application's shadow and matched by type
        // rather than by instance.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof LinkManager.NetChangeReceiver));
        manager.release(app);
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof LinkManager.NetChangeReceiver));
        // A screen started after the release is no longer tracked (and held).
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(tracker.activities.isEmpty());
    }

    @Test
    public void logsAreWrittenAndUploadedToTheFeedbackServer() throws Exception {
        // The log lives under the library's root path, and the test reads the file directly to
        // check what both writers produced.
        File log = new File(Utils.getRootPath(context), "dream_log.txt");
        LinkManager.wLog(context, "first entry");
        LinkManager.wNetLog(context, "login", "http://127.0.0.1", "1-1-2", "{\"code\":-3}");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("log: first entry"));
        // A network log entry is written as labelled lines for function, host, request and
        // response, in that order.
        assertTrue(text.contains("function: login\nhost: http://127.0.0.1\nrequest: 1-1-2\nresponse: {\"code\":-3}"));
        // Each log also records the application's package name.
        assertTrue(text.contains("app: " + context.getPackageName()));

        assertTrue(LinkManager.uploadLog(context));
        // The upload lands in the test server's FTP directory, which must then hold exactly one
        // file identical to the local log.
        File[] uploads = Tv.server.ftpDir().listFiles();
        assertEquals(1, uploads.length);
        assertEquals(text, new String(Files.readAllBytes(uploads[0].toPath())));

        // Past 2 MB the log starts again.
        Files.write(log.toPath(), new byte[2_000_001]);
        LinkManager.wLog(context, "after");
        assertTrue(log.length() < 1000);

        // Setting the FTP port to 1 in the link_prefs preferences makes the upload return false
        // instead of throwing.
        context.getSharedPreferences("link_prefs", 0).edit().putString("setting_ftp_port", "1").commit();
        assertFalse(LinkManager.uploadLog(context));
    }

    @Test
    public void m3u8ResolvePicksThe720VariantOfThePagesManifest() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // The page at /watch/101 on the test server carries the manifest whose 720 variant the
        // resolver must pick.
        VodTaskManager.getInstance().startM3u8Resolve(Tv.server.baseUrl() + "/watch/101", handler);
        assertTrue(StartApp.waitFor(() -> !messages.isEmpty(), 8000));
        // Only the first message is checked: its what code must be 35 and its obj must hold the
        // chosen variant's name.
        assertEquals(35, messages.get(0).what);
        assertEquals("720.m3u8", messages.get(0).obj);
    }

    @Test
    public void kindAndMovieListenerRegistriesKeepOneEntryPerListener() {
        VodTaskManager manager = VodTaskManager.getInstance();
        KindListener kinds = new KindListener() {
        };
        MovieListener movies = new MovieListener() {
        };
        manager.addVodKindListener(kinds);
        // Adding the same kind listener twice still leaves one entry, as the size checks below
        // confirm.
        manager.addVodKindListener(kinds);
        manager.addVodMovieListener(movies);
        assertEquals(1, manager.kindListeners.size());
        assertEquals(1, manager.movieListeners.size());
        manager.delVodKindListener(kinds);
        manager.delVodMovieListener(movies);
        assertTrue(manager.kindListeners.isEmpty());
        assertTrue(manager.movieListeners.isEmpty());
    }
}
