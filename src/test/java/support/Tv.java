package support;

import android.content.Context;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.linklib.data.UsrInfo;
import com.linklib.interfaces.OnActListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.vod.tasks.VodTaskManager;
import dialogs.UpdateDialog;
import start.StartApp;
import stubserver.StandInServer;

/** The tests' side of the host: the server stand-in, the app's settings, and the login state. */
public final class Tv {
    public static StandInServer server;

    private Tv() {
    }

    /** Starts the stand-in (once per test class) and points the app's settings at it. */
    public static StandInServer serve() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        StartApp.pointApp(RuntimeEnvironment.getApplication(), server);
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Test code only: leaves the login state as a successful login reply does (the stand-in never
     * accepts a login), so that a test begins behind the gate.
     */
    public static void loggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        UsrInfo info = UsrInfo.Ins();
        info.setUsrID("70001");
        info.setUsrSN("8001");
        info.setUsrPS("pw8001");
        info.setUsrTOKEN("token-70001");
        info.setState(UsrInfo.STATE_LOGIN_OK);
        info.saveUserInfo(context);
    }

    /** As loggedIn, then tells the login's listeners (the home screen) of the success. */
    public static void loginSucceeded() {
        loggedIn();
        for (OnActListener listener : new ArrayList<>(VodTaskManager.getInstance().getActListeners())) {
            if (listener != null) {
                listener.onSuccess();
            }
        }
        StartApp.settle(200);
        // The update check that a login starts ends in the update dialog; it shows before the test
        // goes on, so that it never comes up over a later window.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000);
    }

    /** A touch fling over the list's middle: up (finger moving up) or down. */
    public static void fling(View list, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y0 = list.getHeight() * (up ? 0.8f : 0.2f), y1 = list.getHeight() * (up ? 0.2f : 0.8f);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y1, 0));
        StartApp.settle(100);
    }

    /** A mouse wheel notch over the list's middle: down (towards the user) or up. */
    public static void wheel(View list, boolean down) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = list.getWidth() / 2f;
        at.y = list.getHeight() / 2f;
        at.setAxisValue(MotionEvent.AXIS_VSCROLL, down ? -1f : 1f);
        long t = SystemClock.uptimeMillis();
        list.dispatchGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[] {pointer},
                new MotionEvent.PointerCoords[] {at}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        StartApp.settle(300);
    }
}
