/*
 * Runs MainActivity under Robolectric in a TV landscape configuration against one StandInServer
 * shared by every test in the class, and checks the start-up login flow by the dialogs it shows
 * and the API methods the server records. Each test first points the application at the server and
 * clears the UsrInfo singleton, so no login state carries over. Request counts are taken before an
 * action and compared after it, which holds however many requests earlier tests left on the shared
 * server. Login states such as -3, -5, -6, -7 and -8 are read from UsrInfo or written into it, and
 * each is matched to the dialog or toast it leads to. tearDown stops the VodTaskManager init task
 * so work the activity started does not run into the next test.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ygq.kankantv.R;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.Utils;
import com.views.MarqueeView;

import app.vod.tasks.VodTaskManager;
import dialogs.CardDialog;
import dialogs.PayLoginErrTipsDialog;
import dialogs.PayLoginOpDialog;
import dialogs.SignInRegisterDialog;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import start.StartApp;
import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The home screen's start and its login gate, against the server stand-in (which never accepts). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HomeGateTest {
    /**
     * Started once in startServer and stopped once in stopServer, so every test and every request
     * count shares its recorded requests.
     */
    private static StandInServer server;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        StartApp.pointApp(RuntimeEnvironment.getApplication(), server);
        UsrInfo.Ins().reset();
    }

    @After
    public void tearDown() {
        // The activity starts this init task on the shared VodTaskManager singleton, so it is
        // stopped here rather than left running into the next test.
        VodTaskManager.getInstance().stopInitTask(true);
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, and the tests rely
        // on the login starting on its own from there.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** An account saved by an earlier login on this device. */
    private static void saveAccount(String sn, String ps) {
        // commit() writes synchronously, so the account is in "usr_info" before start() builds the
        // activity that sends it in its login.
        RuntimeEnvironment.getApplication().getSharedPreferences("usr_info", 0).edit()
                .putString("sn", sn).putString("ps", ps).commit();
    }

    private List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (StandInServer.Req req : server.received()) {
            // Requests with no API method, such as static files, are left out, so the list holds
            // only method names like "1-1-2".
            if (req.api() != null) {
                methods.add(req.api());
            }
        }
        return methods;
    }

    private long count(String method) {
        // Counts exact matches: for the methods "1-1-2", "1-1-6", "1-1-2" the count of "1-1-2" is
        // 2.
        return methods().stream().filter(method::equals).count();
    }

    private PayLoginOpDialog form() {
        // Reads the activity's private payLoginOpDialog field by reflection; it is null until the
        // activity has created the form.
        return ReflectionHelpers.getField(activity, "payLoginOpDialog");
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is of the requested type and is still showing; the
        // message names the dialog actually found.
        assertTrue("latest dialog " + dialog, type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    private static void fill(Dialog form, String id, String ps) {
        ((EditText) form.findViewById(R.id.input_id_v)).setText(id);
        ((EditText) form.findViewById(R.id.input_ps_v)).setText(ps);
        // Clicking OK submits whatever the two fields hold, empty strings included.
        form.findViewById(R.id.input_ok_v).performClick();
    }

    /** Sign in, then the account form, as the remote's OK key on each dialog does. */
    private PayLoginOpDialog openLoginForm() {
        // Each click must open the next dialog, because latest() only checks the dialog that was
        // shown last.
        latest(SignInRegisterDialog.class).findViewById(R.id.sign_in_reg_sign_in_v).performClick();
        latest(pay.PayLoginSelDialog.class).findViewById(R.id.pay_login_sel_input_v).performClick();
        return latest(PayLoginOpDialog.class);
    }

    /**
     * A saved account is sent to a server that refuses it as expired, and with no login form open
     * the result is the card dialog.
     */
    @Test
    public void startShowsLoggingInThenLogsInAgainstTheServerAndClosesTheDialog() {
        saveAccount("8000", "pw8000");
        start();
        // The first dialog shown is the logging-in progress dialog; its mCancelable field, read by
        // reflection, must be false so back cannot close it.
        ProgressDialog logining = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(ReflectionHelpers.<Boolean>getField(logining, "mCancelable"));
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardDialog, 8000);
        // The saved serial number must appear in the body of a login request (1-1-2).
        assertTrue(server.received().stream().anyMatch(r -> "1-1-2".equals(r.api()) && r.body().contains("8000")));
        assertFalse(logining.isShowing());
        // Refused as expired with no login form open: the card dialog.
        assertEquals(-3, UsrInfo.Ins().getState());
        latest(CardDialog.class);
    }

    /**
     * With nothing saved, no login request goes out and the state is -5, which shows the sign-in
     * dialog.
     */
    @Test
    public void withoutASavedAccountTheSignInDialogShows() {
        // Taken before start() so that an unchanged count afterwards shows that no login was sent.
        long logins = count("1-1-2");
        start();
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog, 8000);
        assertEquals(-5, UsrInfo.Ins().getState());
        assertEquals(logins, count("1-1-2"));
        latest(SignInRegisterDialog.class);
    }

    /**
     * Two accounts in a row go through the account form; each login is refused as expired and
     * sends the entered values on to pay, which answers unpaid.
     */
    @Test
    public void loginFormRunsLoginAgainAndAnExpiredAccountLeadsToPay() {
        start();
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog, 8000);
        for (String account : new String[] {"8001", "8002"}) {
            long logins = count("1-1-2");
            long pays = count("1-1-6");
            // The first round opens the form through the sign-in and selection dialogs, while the
            // second reuses it if it is still showing after the first round's error alert.
            PayLoginOpDialog form = form() != null && form().isShowing() ? form() : openLoginForm();
            // Clears the form's public submitted flag before every fill, so each round submits
            // from the same form state.
            form.submitted = false;
            fill(form, account, "pw" + account);
            // Waits for both the new pay request and the error alert, since the request can be
            // recorded before or after the alert appears.
            StartApp.waitFor(() -> count("1-1-6") > pays && ShadowDialog.getLatestDialog() instanceof AlertDialog, 8000);
            assertEquals(logins + 1, count("1-1-2"));
            assertEquals(-3, UsrInfo.Ins().getState());
            // The user serial number comes from the value typed in the form.
            assertEquals(account, UsrInfo.Ins().getUsrSN());
            // Expired: the entered values go to pay (1-1-6), whose unpaid answer shows card_pay_err.
            assertEquals(pays + 1, count("1-1-6"));
            AlertDialog err = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shadowMessage(err).startsWith(activity.getString(R.string.card_pay_err)));
            assertTrue(shadowMessage(err).contains(account));
            // Dismissed so the next round's dialog checks see the dialogs opened after it, not
            // this alert.
            err.dismiss();
        }
        // An empty field: the login runs and the code's own check answers -5 (sign in again).
        PayLoginOpDialog form = form();
        form.submitted = false;
        // An empty password with a new account; the wait below then expects the sign-in dialog.
        fill(form, "8003", "");
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog, 8000);
        assertEquals(-5, UsrInfo.Ins().getState());
        latest(SignInRegisterDialog.class);
    }

    private static String shadowMessage(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void otherRefusalStatesShowTheirDialogs() {
        start();
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog, 8000);
        MainActivity.MainHandler handler = MainActivity.getHandler(activity);

        // -6 joins the error head and tips with a newline in the alert message and offers
        // change-user and exit buttons.
        UsrInfo.Ins().setState(-6);
        UsrInfo.Ins().setErrTipsHead("Server error");
        UsrInfo.Ins().setErrTips("try later");
        handler.sendEmptyMessage(MainActivity.MainHandler.LOGIN_RESULT);
        // Gives the handler message time to run on the main looper before the dialog is read.
        StartApp.settle(300);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowMessage(alert).contains("Server error\ntry later"));
        assertEquals(activity.getString(R.string.change_usr), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.exit), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        // -8 shows the PayLoginErrTipsDialog instead of an alert.
        UsrInfo.Ins().setState(-8);
        UsrInfo.Ins().setErrTips("logged in elsewhere");
        handler.sendEmptyMessage(MainActivity.MainHandler.LOGIN_RESULT);
        StartApp.settle(300);
        latest(PayLoginErrTipsDialog.class);

        activity.showPayLoginOpDialog();
        PayLoginOpDialog form = form();
        ((EditText) form.findViewById(R.id.input_id_v)).setText("8004");
        UsrInfo.Ins().setState(-7);
        handler.sendEmptyMessage(MainActivity.MainHandler.LOGIN_RESULT);
        StartApp.settle(300);
        // -7 shows the login-exists toast and empties the form's id field.
        assertEquals(activity.getString(R.string.login_exists_err_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form().findViewById(R.id.input_id_v)).getText().toString());
    }

    /**
     * A saved, expired account opens the card dialog; every card is answered unpaid, retry opens a
     * fresh card dialog and exit starts a new login.
     */
    @Test
    public void cardPayIsUnpaidAndRetryAndExitDoWhatTheCodeSays() {
        // A saved account refused as expired, with no login form open: the card dialog.
        saveAccount("8005", "pw8005");
        start();
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardDialog, 8000);
        // The empty card comes last because exit, its branch, leaves the card dialog loop.
        for (String card : new String[] {"CARD-1", "CARD-2", ""}) {
            long pays = count("1-1-6");
            // The empty card also gets an empty secret; the others get "secret".
            fill(latest(CardDialog.class), card, card.isEmpty() ? "" : "secret");
            StartApp.waitFor(() -> count("1-1-6") > pays && ShadowDialog.getLatestDialog() instanceof AlertDialog, 8000);
            assertEquals(pays + 1, count("1-1-6"));
            AlertDialog err = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shadowMessage(err).startsWith(activity.getString(R.string.card_pay_err)));
            assertFalse(UsrInfo.Ins().isLoginOK());
            if (!card.isEmpty()) {
                // Retry opens a new card dialog.
                err.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // The next round's latest(CardDialog) needs the card dialog that retry opens.
                StartApp.settle(300);
            } else {
                // Exit starts the login again, as no one is logged in.
                long logins = count("1-1-2");
                err.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Exit is proven by one more login request (1-1-2), counted against the value
                // taken just before the click.
                StartApp.waitFor(() -> count("1-1-2") > logins, 8000);
                assertEquals(logins + 1, count("1-1-2"));
            }
        }
    }

    /**
     * Back opens the exit dialog; its DNS button toggles the stored status, cancel closes it, and
     * confirm finishes the activity.
     */
    @Test
    public void backShowsTheExitDialogWhoseButtonsWork() {
        start();
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInRegisterDialog, 8000);
        // Closing the sign-in dialog lets the exit dialog opened by back become the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // The exit dialog shows this id in its user field.
        UsrInfo.Ins().setUsrID("7001");
        // Two rounds check that the dialog can be opened again after cancel and that the DNS
        // button flips the status each time.
        for (int round = 0; round < 2; round++) {
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            Dialog exit = ShadowDialog.getLatestDialog();
            assertEquals("1.0", ((TextView) exit.findViewById(R.id.alert_dialog_ver)).getText().toString());
            assertEquals("7001", ((TextView) exit.findViewById(R.id.alert_dialog_usr)).getText().toString());
            boolean dns = Utils.getDnsStatus(activity);
            exit.findViewById(R.id.dns_btn).performClick();
            assertNotEquals(dns, Utils.getDnsStatus(activity));
            exit.findViewById(R.id.alert_dialog_btn_neg).performClick();
            assertFalse(exit.isShowing());
        }
        // A third back, confirmed this time, must finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_pos).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clockDateNetworkIconAndNoticeMarquee() {
        // Only create() at first, so the marquee's welcome text can be checked before start and
        // resume let the notice replace it.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        MarqueeView marquee = activity.findViewById(R.id.main_scroll_text_v);
        assertEquals(activity.getString(R.string.welcome_to), ReflectionHelpers.getField(marquee, "content"));
        controller.start().resume().visible();
        // The notice fetched after resume is what replaces the welcome text.
        StartApp.waitFor(() -> !activity.getString(R.string.welcome_to).equals(ReflectionHelpers.getField(marquee, "content")), 8000);
        assertTrue(Pattern.matches("\\d\\d:\\d\\d", ((TextView) activity.findViewById(R.id.home_time_v)).getText()));
        // The date text is a word, a newline, then year-month-day with one- or two-digit month and
        // day.
        assertTrue(Pattern.matches("\\w+\n\\d{4}-\\d{1,2}-\\d{1,2}", ((TextView) activity.findViewById(R.id.home_date_v)).getText()));
        View net = activity.findViewById(R.id.home_net_img_v);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Each row pairs a network type with the background drawable resource expected for it.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, R.drawable.wifi_ok}, {ConnectivityManager.TYPE_ETHERNET, R.drawable.eth_f}};
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], 0, true,
                    NetworkInfo.State.CONNECTED));
            // The connectivity broadcast makes the activity read the fake active network and
            // update the icon.
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            StartApp.settle(200);
            assertEquals(View.VISIBLE, net.getVisibility());
            assertEquals(c[1], shadowOf(net.getBackground()).getCreatedFromResId());
        }
        // With no active network the icon is hidden instead of shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.settle(200);
        assertEquals(View.GONE, net.getVisibility());
        assertTrue(server.received().stream().anyMatch(r -> r.path().endsWith("notice.json")));
        String notice = ReflectionHelpers.getField(marquee, "content");
        assertNotEquals(activity.getString(R.string.welcome_to), notice);
        assertFalse(notice.isEmpty());
    }

    @Test
    public void failedLoginUploadsTheFeedbackLogAndNotifiesItsResult() {
        List<String> notes = new ArrayList<>();
        // Collects every feedback notice from the shared VodTaskManager listeners.
        VodTaskManager.getInstance().addActListener(new OnSimpleActListener() {
            @Override
            public void onFeedBackLogNotify(String note) {
                notes.add(note);
            }
        });
        saveAccount("8009", "pw8009");
        start();
        // The saved account's login is refused, which leads to the feedback log upload and a
        // notice of its result.
        StartApp.waitFor(() -> !notes.isEmpty(), 10000);
        File[] uploads = server.ftpDir().listFiles((dir, name) -> name.contains("-8009-") && name.endsWith("dream_log.txt"));
        assertNotNull(uploads);
        // Exactly one upload for this account, and it is not empty.
        assertEquals(1, uploads.length);
        assertTrue(uploads[0].length() > 0);
        assertTrue(notes.stream().anyMatch(n -> n.contains(RuntimeEnvironment.getApplication()
                .getString(com.linklib.R.string.feedback_ok))));
    }
}
