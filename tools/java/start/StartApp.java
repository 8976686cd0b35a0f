package start;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a TV would, after starting the server stand-in and pointing
 * the app's settings at it. It launches the home screen, then presses the remote keys in -Dstart.args
 * (DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, MENU) and text:&lt;typed text&gt;,
 * doing the system's part for the activities that the app starts. It prints the texts on screen and
 * writes target/screen.png.
 */
public final class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Points the app's server settings (the preferences its code reads) at the stand-in. */
    public static void pointApp(Context context, StandInServer server) {
        String loopback = "127.0.0.1";
        context.getSharedPreferences("link_prefs", Context.MODE_PRIVATE).edit()
                .putString("cache_spec_api_hosts", server.apiUrl())
                .putString("setting_pub_ip_url", server.baseUrl() + "/ip")
                .putString("setting_translate_url", server.baseUrl() + "/translate")
                .putString("setting_notice_url", server.baseUrl() + "/notice.json")
                .putString("setting_ftp_host", loopback)
                .putString("setting_ftp_port", String.valueOf(server.ftpPort()))
                .putString("setting_net_check_host", loopback)
                .commit();
        // The device trusts the stand-in's HTTPS certificate, as one installed on it would be.
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Runs the main looper and lets background work (network, database) go on for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Settles until the condition holds or the time is up; tells whether it holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(100);
        }
        return true;
    }

    /** The window on top: a popup, a dialog or the activity. */
    public static View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isShown()) {
                return views.get(i);
            }
        }
        return views.get(views.size() - 1);
    }

    /** Presses one remote key, or types text:... into the focused field, on the top window. */
    public static void press(String key) {
        View window = topWindow();
        if (key.startsWith("text:")) {
            View focused = window.findFocus();
            if (focused instanceof EditText) {
                ((EditText) focused).append(key.substring(5));
            }
            return;
        }
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        boolean handled = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // What no view takes, the window turns into focus navigation, as the system does.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.findFocus();
        if (!handled && direction != 0 && focused == null) {
            // Nothing has focus (its view left the window): the system gives it to the default view.
            window.restoreDefaultFocus();
        }
        View next = handled || direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    /** The texts shown in every window, top window last, and the toasts shown so far. */
    public static String screenText() {
        StringBuilder out = new StringBuilder();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown()) {
                out.append("== window ").append(window.getContext().getClass().getSimpleName()).append('\n');
                texts(window, out);
            }
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            Object text = ReflectionHelpers.getField(shadowOf(toast), "text");
            out.append("== toast: ").append(text).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof com.views.MarqueeView) {
            out.append("  (marquee) ").append((Object) ReflectionHelpers.getField(view, "content")).append('\n');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof EditText ? "  [" : "  ").append(((TextView) view).getText())
                    .append(view instanceof EditText ? "]" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the shown windows, the first full size and the others centred on it, into a PNG. */
    public static void screenshot(String path) throws Exception {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window.isShown() && window.getWidth() > 0) {
                int save = canvas.save();
                if (window != base) {
                    canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
                }
                window.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    private static final Deque<IntentForResult> requests = new ArrayDeque<>();
    private static final Deque<List<View>> hidden = new ArrayDeque<>();

    /**
     * The system's part: the activity that the one on screen started (with a component) is created and
     * shown, the one below paused, stopped and hidden; when the one on screen finishes, it is destroyed
     * and the one below restarted, given its result where it asked for one, and resumed.
     */
    private static void host(Deque<ActivityController<? extends Activity>> stack) throws Exception {
        for (IntentForResult next; (next = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null) {
                Activity below = stack.peek().pause().stop().get();
                List<View> windows = new ArrayList<>();
                for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                    Context c = window.getContext();
                    while (c != below && c instanceof ContextWrapper) {
                        c = ((ContextWrapper) c).getBaseContext();
                    }
                    if (window.isShown() && (c == below || window == below.getWindow().getDecorView())) {
                        window.setVisibility(View.INVISIBLE);
                        windows.add(window);
                    }
                }
                hidden.push(windows);
                requests.push(next);
                stack.push(Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class), next.intent).setup());
                settle(1500);
            }
        }
        if (stack.size() > 1 && stack.peek().get().isFinishing()) {
            Activity done = stack.pop().pause().stop().destroy().get();
            IntentForResult request = requests.pop();
            ActivityController<? extends Activity> below = stack.peek().restart();
            hidden.pop().forEach(window -> window.setVisibility(View.VISIBLE));
            if (request.requestCode >= 0) {
                shadowOf(below.get()).receiveResult(request.intent, shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
            below.resume().topActivityResumed(true);
            settle(1500);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public static final class Session {
        @Test
        public void run() throws Exception {
            String[] words = System.getProperty("start.args", "").trim().split("\\s+");
            StandInServer server = StandInServer.start();
            try {
                Context context = RuntimeEnvironment.getApplication();
                pointApp(context, server);
                // A TV is driven by its remote, not touched.
                InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
                Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
                stack.push(Robolectric.buildActivity(com.renbevia.MainActivity.class).setup());
                settle(4000);
                for (String word : words) {
                    if (!word.isEmpty()) {
                        press(word);
                        settle(1500);
                        host(stack);
                    }
                }
                Activity activity = stack.peek().get();
                System.out.println("== activity " + activity.getClass().getName());
                System.out.print(screenText());
                screenshot("target/screen.png");
                System.out.println("== screenshot target/screen.png");
            } finally {
                server.stop();
            }
        }
    }
}
