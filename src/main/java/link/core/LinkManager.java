/*
 * Runs the client side of an account service on Android: one LinkManager holds the shared user,
 * device and host objects, two thread pools, and the listener lists that the background tasks
 * report to. init must run before startInitTask, which submits a LoginTask that logs in with
 * method 1-1-2, switches to a repeating 1-1-3 call while the login holds, and hands each returned
 * update app to downloadUpdate. ActivityTracker counts started activities: it registers
 * NetChangeReceiver when the count rises from zero and calls onStop to cancel running tasks when
 * the count falls back to zero. The receiver starts the public IP lookup and, if the user is not
 * logged in, a login whenever connectivity changes and a network is available. Pay, feedback
 * upload, speed sampling, public IP lookup, pings and update downloads run as Runnables on the two
 * pools, with their Futures kept so the matching stop methods can cancel them.
 */
package link.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import com.google.gson.GsonBuilder;
import com.linklib.R;
import com.linklib.data.Dev;
import com.linklib.data.HttpResult;
import com.linklib.data.NewVodParams;
import com.linklib.data.NewVodRoot;
import com.linklib.data.NewVodSystem;
import com.linklib.data.Params;
import com.linklib.data.PingHelper;
import com.linklib.data.REGCls;
import com.linklib.data.RelativeAppHelper;
import com.linklib.data.UpdateApp;
import com.linklib.data.UsrInfo;
import com.linklib.interfaces.OnActListener;
import com.linklib.interfaces.OnSpeedListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.CYUtil;
import com.linklib.utils.HostUtil;
import com.linklib.utils.LangUtils;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;

import androidx.collection.ArrayMap;

import result.LoginLog;
import result.ResultParser;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkManager {
    private static final String TAG = "a";
    /**
     * Set by init and not reset here; startInitTask throws while it is false, and a second init
     * call returns early without touching device or user settings.
     */
    private boolean inited;
    /**
     * Future of the current LoginTask. While it is non-null, startInitTask without restart treats
     * login as already running and returns true; stopInitTask cancels it and sets it to null.
     */
    private Future<?> initTask;
    /**
     * Both download maps are keyed by the update's package name: this one keeps the Future for
     * cancelling, the next keeps the task object so downloadUpdate can read its active flag.
     * release cancels, clears and nulls both.
     */
    private ArrayMap<String, Future<DownloadUpdateTask>> updateTaskMap = new ArrayMap<>();
    private ArrayMap<String, DownloadUpdateTask> updateTaskObjMap = new ArrayMap<>();
    private Future<?> handlePubIPTask;
    private Future<?> feedBackLogTask;
    private FeedBackLogTask feedBackLogTaskObj;
    private Future<?> payTask;
    private PayTask payTaskObj;

    private Future<?> updateSpeedTask;

    /**
     * Shared instances fetched once; LoginTask, PayTask and the header and request builders read
     * and write user, host and device state through these fields. release releases usrInfo and
     * hostUtil and sets all three to null.
     */
    private UsrInfo usrInfo = UsrInfo.Ins();
    private HostUtil hostUtil = HostUtil.Ins();
    private Dev dev = Dev.Ins();
    /**
     * Each listener list is paired with a count field that the tasks use as the loop bound instead
     * of the list size, so every change must go through the add and del methods below to keep each
     * count equal to its list's size.
     */
    private List<OnActListener> actListeners = new ArrayList<>();
    private List<OnSpeedListener> speedListeners = new ArrayList<>();
    private int actListenerNum;
    private int speedListenerNum;

    /**
     * Ten threads are shared by login, pay, feedback, public IP, speed and ping tasks; update
     * downloads run on their own pool of twenty, so downloads never occupy the shared pool's
     * threads.
     */
    private ExecutorService taskPool = Executors.newFixedThreadPool(10);
    private ExecutorService downloadPool = Executors.newFixedThreadPool(20);

    /**
     * Both helpers keep a back reference to this manager; release detaches the tracker and clears
     * its reference, while the receiver is only unregistered.
     */
    private NetChangeReceiver mReceiver = new NetChangeReceiver(this);
    private ActivityTracker mActivityLifeCycleListener = new ActivityTracker(this);
    private AppAdapter appAdapter = AppAdapter.getInstance();


    private String genJsonStr(String method, REGCls regCls, boolean onlyPullVodState) {
        GsonBuilder builder = null;
        switch (method) {
            case "1-1-2":
                boolean isUserUseInfoEmpty = TextUtils.isEmpty(usrInfo.getUsrID()) || TextUtils.isEmpty(usrInfo.getUsrPS());
                if (!onlyPullVodState && isUserUseInfoEmpty) {
                    builder = new GsonBuilder().setVersion(1.1);
                } else {
                    if (TextUtils.isEmpty(usrInfo.getUsrTOKEN())) {
                        builder = new GsonBuilder().setVersion(1.2);
                    } else {
                        builder = new GsonBuilder().setVersion(1.3);
                    }
                }
                break;
            case "1-1-6":
                builder = new GsonBuilder().setVersion(1.4);
                break;
            case "1-1-13":
            case "1-1-30":
                builder = new GsonBuilder().setVersion(1.5);
                break;
            case "1-1-31":
                builder = new GsonBuilder().setVersion(1.6);
                break;
            default:
                builder = new GsonBuilder().setVersion(1.3);
                break;
        }
        return builder.create().toJson(regCls);
    }

    /**
     * Registers the network receiver for CONNECTIVITY_ACTION through Utils; the tracker calls this
     * each time the started-activity count rises from zero, and onActivityStopped unregisters it
     * when the count falls back to zero.
     */
    private void regReceiver(Context context) {
        Log.d(TAG, "regReceiver");
        if (context == null || mReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Utils.registerReceiverImpl(context, mReceiver, filter);
    }

    /**
     * Appends a block of time, package name, version code and content to dream_log.txt under the
     * app root path, the same file uploadLog sends. Once the file is larger than 2,000,000 bytes
     * it is deleted and recreated empty before the append, so a write after that size starts a
     * fresh file. Write errors are logged and swallowed, and a null context writes nothing.
     */
    public static void wLog(Context context, String content) {
        if (context == null) {
            return;
        }
        File file = new File(Utils.getRootPath(context), "dream_log.txt");
        if (file.length() > 2 * 1000 * 1000) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        FileOutputStream fos = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            String pkgName = context.getPackageName();
            sb.append("\n").append("time: ").append(Utils.genGMT8_FullTime());
            sb.append("\n").append("app: ").append(pkgName);
            sb.append("\n").append("version: ").append(Utils.getVerCode(context, pkgName));
            sb.append("\n").append("log: ").append(content);
            fos = new FileOutputStream(file, true);
            fos.write(sb.toString().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the same file and the same 2,000,000-byte rotation as wLog, but the block records the
     * calling function, host, request and response instead of a single content line.
     */
    public static void wNetLog(Context context, String function, String host, String methodStr, String content) {
        if (context == null) {
            return;
        }
        File file = new File(Utils.getRootPath(context), "dream_log.txt");
        if (file.length() > 2 * 1000 * 1000) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        FileOutputStream fos = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            String pkgName = context.getPackageName();
            sb.append("\n").append("time: ").append(Utils.genGMT8_FullTime());
            sb.append("\n").append("app: ").append(pkgName);
            sb.append("\n").append("version: ").append(Utils.getVerCode(context, pkgName));
            sb.append("\n").append("function: ").append(function);
            sb.append("\n").append("host: ").append(host);
            sb.append("\n").append("request: ").append(methodStr);
            sb.append("\n").append("response: ").append(content);
            fos = new FileOutputStream(file, true);
            fos.write(sb.toString().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "wLog error");
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uploads dream_log.txt by FTP using the four-element config from Utils: host, port as a
     * decimal string, user name, password. Returns false for a null context, a negative connect
     * reply or a failed login, and otherwise the result of storeFile. Any exception, such as a
     * missing log file or an unparsable port, leaves the result false. The remote name joins app
     * ID, user ID, user SN, the full GMT+8 time and the local file name with dashes.
     */
    public static boolean uploadLog(Context context) {
        if (context == null) {
            return false;
        }
        boolean succ = false;
        FTPClient logWriter = new FTPClient();
        String[] logConfig = Utils.getFeedbackFtpConfig(context);
        InputStream inputStream = null;
        try {
            logWriter.connect(logConfig[0], Integer.parseInt(logConfig[1]));
            if (!FTPReply.isPositiveCompletion(logWriter.getReplyCode())) {
                return false;
            }
            if (!logWriter.login(logConfig[2], logConfig[3])) {
                return false;
            }
            if (FTPReply.isPositiveCompletion(logWriter.sendCommand("TYPE", "I"))) {
                logWriter.setFileType(FTP.BINARY_FILE_TYPE);
            }

            // In passive mode the client opens the data connection itself, from the device side,
            // instead of waiting for the server to connect back.
            logWriter.enterLocalPassiveMode();

            File file = new File(Utils.getRootPath(context), "dream_log.txt");
            inputStream = new FileInputStream(file);
            String name = String.format("%s-%s-%s-%s-%s", Dev.Ins().getAppID(), UsrInfo.Ins().getUsrID(), UsrInfo.Ins().getUsrSN(), Utils.genGMT8_FullTime(), file.getName());
            succ = logWriter.storeFile(name, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
            try {
                logWriter.logout();
            } catch (Exception e) {
            }
            try {
                logWriter.disconnect();
            } catch (Exception e) {
            }
        }
        return succ;
    }

    /**
     * Exceptions are swallowed because Android throws when unregistering a receiver that is not
     * registered, which happens if this runs twice or before any foreground entry.
     */
    private void unRegReceiver(Context context) {
        MLog.d(TAG, "unRegReceiver");
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any earlier lookup before submitting a new one, so only one PubIpTask Future is
     * tracked at a time.
     */
    private void startHandlePubIPTask(Context context) {
        stopHandlePubIPTask();
        handlePubIPTask = submitTask(new PubIpTask(this, context));
    }

    /**
     * Creates a PingHelper marked running and submits a PingHostTask for it; the helper keeps the
     * Future so LoginTask can release it. Returns null for an empty host, and LoginTask's uses of
     * the helpers either check for null or sit inside try blocks.
     */
    private PingHelper startPingHostTask(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        PingHelper pingHelper = new PingHelper();
        pingHelper.setRunning(true);
        pingHelper.setHost(host);
        Future<?> future = submitTask(new PingHostTask(pingHelper));
        pingHelper.setTask(future);
        return pingHelper;
    }

    private void stopPingHostTask(Future<?> future) {
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Cancels every download Future with interruption but leaves the entries in both maps;
     * downloadUpdate later replaces an entry once its task is no longer active.
     */
    private void stopDownloadUpdate() {
        if (updateTaskMap != null && !updateTaskMap.isEmpty()) {
            Iterator<String> iterator = updateTaskMap.keySet().iterator();
            while (iterator.hasNext()) {
                Future<DownloadUpdateTask> future = updateTaskMap.getOrDefault(iterator.next(), null);
                if (future != null) {
                    future.cancel(true);
                }
            }
        }
    }

    /**
     * Single entry point to the shared pool; returns null for a null runnable, and callers keep
     * the returned Future so the matching stop method can cancel it.
     */
    public Future<?> submitTask(Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return taskPool.submit(runnable);
    }

    private void stopHandlePubIPTask() {
        if (handlePubIPTask != null) {
            handlePubIPTask.cancel(true);
            handlePubIPTask = null;
        }
    }

    public int getActListenerNum() {
        return actListenerNum;
    }

    /**
     * Returns the live list itself; tasks read it by index up to actListenerNum.
     */
    public List<OnActListener> getActListeners() {
        return actListeners;
    }

    /**
     * Ignores null, a listener already present, and calls after release has set the list to null;
     * each real add bumps actListenerNum so the count stays equal to the list size.
     */
    public void addActListener(OnActListener actListener) {
        if (actListener == null) {
            return;
        }
        if (actListeners == null) {
            return;
        }
        if (actListeners.contains(actListener)) {
            return;
        }
        actListeners.add(actListener);
        actListenerNum++;
    }

    /**
     * Same rules as addActListener, for the speed list that UpdateSpeedTask reads up to
     * speedListenerNum.
     */
    public void addSpeedListener(OnSpeedListener speedListener) {
        if (speedListener == null) {
            return;
        }
        if (speedListeners == null) {
            return;
        }
        if (speedListeners.contains(speedListener)) {
            return;
        }
        speedListeners.add(speedListener);
        speedListenerNum++;
    }

    /**
     * Removes only a listener already present, so the count is decremented once per actual removal
     * and stays equal to the list size.
     */
    public void delActListener(OnActListener actListener) {
        if (actListener == null) {
            return;
        }
        if (actListeners == null) {
            return;
        }
        if (!actListeners.contains(actListener)) {
            return;
        }
        actListeners.remove(actListener);
        actListenerNum--;
    }

    public void delSpeedListener(OnSpeedListener speedListener) {
        if (speedListener == null) {
            return;
        }
        if (speedListeners == null) {
            return;
        }
        if (!speedListeners.contains(speedListener)) {
            return;
        }
        speedListeners.remove(speedListener);
        speedListenerNum--;
    }

    /**
     * Starts at most one download per package name. A task whose active flag is still true blocks
     * a new one; the flag stays true until that task's run ends and clear runs. Otherwise the old
     * task is cleared, its Future cancelled, both entries removed, and a fresh DownloadUpdateTask
     * is submitted to the download pool and recorded. After a task finishes, the next call starts
     * a new one, which returns early when the file on disk already passes its version check.
     */
    public void downloadUpdate(Context context, UpdateApp updateAppInfo) {
        String pkgName = updateAppInfo.getPackageName();
        boolean active = false;
        DownloadUpdateTask downloadUpdateTask = null;
        try {
            // The lookup is wrapped in try, so a failure there is treated as if no task existed
            // for the package.
            downloadUpdateTask = updateTaskObjMap.getOrDefault(pkgName, null);
        } catch (Exception e) {
        }
        if (downloadUpdateTask != null) {
            active = downloadUpdateTask.active;
        }
        if (!active) {
            if (downloadUpdateTask != null) {
                downloadUpdateTask.clear();
                updateTaskObjMap.remove(pkgName);
            }
            Future<DownloadUpdateTask> future = updateTaskMap.getOrDefault(pkgName, null);
            if (future != null) {
                future.cancel(true);
                updateTaskMap.remove(pkgName);
            }
            downloadUpdateTask = new DownloadUpdateTask(updateAppInfo, context, this);
            // The cast only narrows the generic type; submitting a Runnable gives a Future whose
            // get yields null.
            future = (Future<DownloadUpdateTask>) downloadPool.submit(downloadUpdateTask);
            updateTaskObjMap.put(pkgName, downloadUpdateTask);
            updateTaskMap.put(pkgName, future);
        }
    }

    /**
     * Cancelling interrupts the sampler's sleep, which ends its loop through the catch block and
     * runs clear in its finally.
     */
    public void stopUpdateSpeed() {
        if (updateSpeedTask != null) {
            updateSpeedTask.cancel(true);
            updateSpeedTask = null;
        }
    }

    /**
     * Replaces any running sampler, so only one UpdateSpeedTask Future is tracked at a time.
     */
    public void startUpdateSpeed() {
        stopUpdateSpeed();
        updateSpeedTask = submitTask(new UpdateSpeedTask(this));
    }

    /**
     * Cancels the login loop with interruption, which breaks its sleeps and leads to release2, and
     * clears initTask so the next startInitTask submits a new task. Synchronized with
     * startInitTask so the check and the replacement of initTask happen together.
     */
    public synchronized void stopInitTask(boolean interceptStopPay) {
        Log.d(TAG, "stopInitTask " + initTask);
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
    }

    /**
     * Cancels the pay Future and clears the task's references, including the card number and
     * password it holds.
     */
    public void stopPay() {
        if (payTask != null) {
            payTask.cancel(true);
            payTask = null;
        }
        if (payTaskObj != null) {
            payTaskObj.clear();
            payTaskObj = null;
        }
    }

    /**
     * Clears the upload task's context and manager, then cancels its Future; a run already past
     * its upload reaches the null manager and ends in its catch block.
     */
    public void stopFeedBack() {
        if (feedBackLogTaskObj != null) {
            feedBackLogTaskObj.clear();
            feedBackLogTaskObj = null;
        }
        if (feedBackLogTask != null) {
            feedBackLogTask.cancel(true);
            feedBackLogTask = null;
        }
    }

    /**
     * Called by the tracker when the started-activity count reaches zero: it cancels feedback,
     * login, pay, speed sampling and downloads, but leaves a running public IP lookup alone.
     */
    public void onStop(Context context) {
        Log.d(TAG, "onStop");
        stopFeedBack();
        stopInitTask(true);
        stopPay();
        stopUpdateSpeed();
        stopDownloadUpdate();
    }

    /**
     * Builds request headers whose names come from string resources. Without xak, an expired token
     * returns null before anything is built; with xak the expiry check is skipped and a key
     * generated into usrInfo by CYUtil is added. Empty ID or token values are left out, and if no
     * header was added the result is null rather than an empty map. An exception midway still
     * returns the headers added before it, if any.
     */
    public Map<String, String> reqInnerHeaders(Context context, boolean xak) {
        if (usrInfo == null) {
            return null;
        }
        if (!xak && usrInfo.tokenExpired()) {
            MLog.e(TAG, "reqInnerHeaders tokenExpired");
            return null;
        }
        ArrayMap<String, String> headersMap = new ArrayMap<>();
        boolean hasInfo = false;
        try {
            String id = usrInfo.getUsrID();
            String token = usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(id)) {
                headersMap.put(context.getString(R.string.http_headers_userid), usrInfo.getUsrID());
                hasInfo = true;
            }
            if (!TextUtils.isEmpty(token)) {
                headersMap.put(context.getString(R.string.http_headers_usertoken), usrInfo.getUsrTOKEN());
                hasInfo = true;
            }
            if (xak) {
                CYUtil.genXak(usrInfo);
                headersMap.put(context.getString(R.string.http_headers_xapikey), usrInfo.getXak());
                hasInfo = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "reqInnerHeaders err: " + e.getMessage());
        }
        MLog.d(TAG, "reqInnerHeaders over");
        return hasInfo ? headersMap : null;
    }

    /**
     * When true, startInitTask still stops any running login but then does not submit a new one.
     * release sets this to null, after which getManually reads false and setManually does nothing.
     */
    private AtomicBoolean manually = new AtomicBoolean(false);

    public boolean getManually() {
        return manually != null && manually.get();
    }

    public synchronized void setManually(boolean manually) {
        if (this.manually != null) {
            this.manually.set(manually);
        }
    }

    /**
     * Builds a signed request from the stored credentials and posts it to the current API host;
     * returns an empty string without sending anything when ID, password, SN or token is empty.
     */
    public String getOthMethodVal(String apiMethodName) {
        REGCls regCls = genCommonREGClsForMethod(apiMethodName);
        if (regCls == null) {
            MLog.d(TAG, String.format("method=%s usrInfo data member null -> %s", apiMethodName, usrInfo));
            return "";
        }
        String regJsonStr = genJsonStr(apiMethodName, regCls, false);
        MLog.d(TAG, String.format("method=%s regJson -> %s", apiMethodName, regJsonStr));
        String urlStr = HostUtil.Ins().getCurApiHost();
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(urlStr, regJsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", apiMethodName, valStr));
        return valStr;
    }

    /**
     * Posts prebuilt JSON to the current VOD host with data appended, unlike the other overloads,
     * which use the API host. An empty jsonStr returns an empty string without a request.
     */
    public String getOthMethodVal(String apiMethodName, String jsonStr, String data) {
        if (TextUtils.isEmpty(jsonStr)) {
            MLog.d(TAG, "getOthMethodVal regCls null");
            return "";
        }
        String domainName = HostUtil.Ins().getCurVodHost() + data;
        MLog.d(TAG, String.format("method=%s regJson -> %s", apiMethodName, jsonStr));
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(domainName, jsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", apiMethodName, valStr));
        return valStr;
    }

    /**
     * Like the first overload but with a request the caller built, so the caller controls the
     * params; a null request returns an empty string.
     */
    public String getOthMethodVal(String apiMethodName, REGCls regCls) {
        if (regCls == null) {
            MLog.d(TAG, "getOthMethodVal regCls null");
            return "";
        }
        String regJsonStr = genJsonStr(apiMethodName, regCls, false);
        MLog.d(TAG, "getOthMethodVal: c289开始");
        MLog.d(TAG, String.format("method=%s regJson -> %s", apiMethodName, regJsonStr));
        String urlStr = HostUtil.Ins().getCurApiHost();
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(urlStr, regJsonStr);
        MLog.d(TAG, String.format("method=%s valStr -> %s", apiMethodName, valStr));
        MLog.d(TAG, "getOthMethodVal: c289结束");
        return valStr;
    }

    /**
     * Builds the 1-1-33 request body without serializing it, returning null when ID, password, SN
     * or token is empty. The SN fills both device_id and sn, type_id is 0, and sign and time come
     * from CYUtil.genVS at indexes 0 and 1. No nonce is set, unlike genCommonREGClsForMethod.
     */
    public NewVodRoot questNewVodBodyGet(Context context) {
        NewVodRoot newVodRoot = new NewVodRoot();
        String id = usrInfo.getUsrID();
        String ps = usrInfo.getUsrPS();
        String sn = usrInfo.getUsrSN();
        String token = usrInfo.getUsrTOKEN();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(ps) || TextUtils.isEmpty(sn) || TextUtils.isEmpty(token)) {
            return null;
        } else {
            NewVodParams newVodParams = new NewVodParams();
            newVodParams.setPassword(ps);
            newVodParams.setDevice_id(sn);
            newVodParams.setSn(sn);
            newVodParams.setClient_id(id);
            newVodParams.setHardware(dev.getHardware());
            newVodParams.setToken(token);
            newVodParams.setSystem_lang(LangUtils.getDstLang(context));
            newVodParams.setType_id(0);
            Log.d("questNewVodBodyGet", sn);
            Log.d("questNewVodBodyGet", Dev.Ins().toString());

            String[] s = CYUtil.genVS("1-1-33");
            NewVodSystem system = new NewVodSystem();
            system.setSign(s[0]);
            system.setFrom(dev.getAppID());
            system.setTime(s[1]);
            system.setVersion("V1");

            newVodRoot.setMethod("1-1-33");
            newVodRoot.setParams(newVodParams);
            newVodRoot.setSystem(system);
            return newVodRoot;
        }
    }

    public synchronized boolean startInitTask(Context context) {
        Log.d(TAG, "startInitTask");
        return startInitTask(context, false);
    }

    /**
     * Starts login from stored credentials: the empty SN and password make LoginTask read the
     * saved user info, and fromCache false keeps the 1.1 serialization case of genJsonStr
     * possible.
     */
    public synchronized boolean startInitTask(Context context, boolean restart) {
        Log.d(TAG, "startInitTask forceStop=" + restart);
        return startInitTask(context, "", "", false, restart);
    }

    /**
     * Throws IllegalArgumentException before init. With a login Future present and restart false,
     * it returns true and changes nothing. Otherwise it cancels any login and returns false in
     * both remaining cases: without submitting when the manual flag is set, or after submitting a
     * new LoginTask. A true result therefore only means an existing task was kept, and false does
     * not mean nothing is running.
     */
    public synchronized boolean startInitTask(Context context, String sn, String ps, boolean fromCache, boolean restart) {
        Log.d(TAG, "startInitTask " + initTask + " " + restart + " manually=" + getManually());
        if (!inited) {
            throw new IllegalArgumentException("must first call init method");
        }
        if (initTask != null && !restart) {
            return true;
        }
        stopInitTask(true);

        if (getManually()) {
            return false;
        }

        initTask = submitTask(new LoginTask(this, context, sn, ps, fromCache));
        return false;
    }

    /**
     * One-time setup on the application context: registers the activity tracker, initializes the
     * HTTP helper, storage adapter and logger, and copies the app parameters into Dev and UsrInfo.
     * A second call returns at once, so later values for host, app ID or key are ignored. The
     * appkey is logged only as a mask.
     */
    public synchronized void init(Context context, String appHostStr, String appid, String appkey,
                                  String spMarket, String spCode, String ccCode, boolean debug, int appType) {
        Log.d(TAG, "init: appHostStr: " + appHostStr);
        Log.d(TAG, "init: appid: " + appid);
        Log.d(TAG, "init: appkey" + (TextUtils.isEmpty(appkey) ? "" : "******"));
        if (inited) {
            return;
        }
        Application applicationContext = (Application) context.getApplicationContext();
        applicationContext.registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
        OKHttpUtils.getIns().initNetTools(applicationContext);
        appAdapter.init(applicationContext);
        dev.setInnerHost(appHostStr);
        dev.setDevType(appType);
        dev.setAppID(appid);
        dev.setAppKey(appkey);
        dev.setProvider(spCode);
        dev.setContentTag(ccCode);
        dev.setShowTips(debug);
        usrInfo.setConfName(spMarket);
        MLog.init(applicationContext);
        inited = true;
    }

    /**
     * Replaces any running pay with a new PayTask for this card; the result arrives through onPay
     * on the act listeners, called from a pool thread.
     */
    public synchronized void pay(Context context, String cardID, String psw) {
        stopPay();
        payTaskObj = new PayTask(this, context, cardID, psw);
        payTask = submitTask(payTaskObj);
    }

    /**
     * Builds a request carrying all stored credentials plus hardware and version code, a fresh
     * nonce, and sign and time from CYUtil.genS at indexes 0 and 1. Returns null when any
     * credential is empty, which callers take as not logged in. Only for method 1-1-31 do the
     * params also get app_id 104.
     */
    public REGCls genCommonREGClsForMethod(String apiMethodName) {
        REGCls regCls = new REGCls();
        String id = usrInfo.getUsrID(), ps = usrInfo.getUsrPS(), sn = usrInfo.getUsrSN(), token = usrInfo.getUsrTOKEN();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(ps) || TextUtils.isEmpty(sn) || TextUtils.isEmpty(token)) {
            return null;
        }
        Params params = new Params();
        params.setClient_id(id);
        params.setPassword(ps);
        params.setSn(sn);
        Log.d(TAG, "genCommonREGClsForMethod: Sn" + sn);
        params.setToken(token);
        params.setHardware(dev.getHardware());
        params.setVersion(dev.getVerCode());
        params.setDevice_id(sn);

        if (apiMethodName.equals("1-1-31")) {
            params.setApp_id("104");
        }

        com.linklib.data.System system = new com.linklib.data.System();
        system.setFrom(dev.getAppID());
        system.setVersion("V1");
        system.setNonce(Utils.genNonceStr());

        regCls.setMethod(apiMethodName);
        regCls.setSystem(system);
        regCls.setParams(params);

        String[] s = CYUtil.genS(apiMethodName);
        Log.d(TAG, "genCommonREGClsForMethod: 生成sign" + s.toString());
        regCls.getSystem().setTime(s[1]);
        regCls.getSystem().setSign(s[0]);
        MLog.d(TAG, String.format("genCommonREGClsForMethod method=%s regCls -> %s", apiMethodName, regCls));
        return regCls;
    }

    /**
     * Tears down this manager: unregisters the receiver and the tracker, cancels and clears
     * downloads, shuts down both pools with interruption, cancels login and speed tasks, releases
     * the user, host, storage, HTTP and related-app objects, and sets the fields to null. Methods
     * such as submitTask and downloadUpdate need those fields, so they must not be called on this
     * instance after release.
     */
    public void release(Context context) {
        unRegReceiver(context.getApplicationContext());
        if (mActivityLifeCycleListener != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifeCycleListener);
            mActivityLifeCycleListener.activities.clear();
            mActivityLifeCycleListener.manager = null;
            mActivityLifeCycleListener = null;
        }

        if (speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }

        if (updateTaskMap != null) {
            Iterator<String> iterator = updateTaskMap.keySet().iterator();
            while (iterator.hasNext()) {
                Future<DownloadUpdateTask> future = updateTaskMap.getOrDefault(iterator.next(), null);
                if (future != null) {
                    future.cancel(true);
                }
            }
            updateTaskMap.clear();
            updateTaskMap = null;
        }

        if (updateTaskObjMap != null) {
            Iterator<String> iterator = updateTaskObjMap.keySet().iterator();
            while (iterator.hasNext()) {
                DownloadUpdateTask downloadUpdateTask = updateTaskObjMap.getOrDefault(iterator.next(), null);
                if (downloadUpdateTask != null) {
                    downloadUpdateTask.clear();
                }
            }
            updateTaskObjMap.clear();
            updateTaskObjMap = null;
        }

        if (speedListeners != null) {
            speedListeners.clear();
            speedListeners = null;
        }

        if (taskPool != null) {
            // shutdownNow interrupts the running tasks, so a login, pay or feedback run blocked in
            // a sleep ends through its catch and finally blocks.
            taskPool.shutdownNow();
            taskPool = null;
        }

        if (downloadPool != null) {
            downloadPool.shutdownNow();
            downloadPool = null;
        }

        // These Futures belong to the pool already shut down; the calls just cancel them and set
        // the fields to null.
        stopInitTask(true);
        stopUpdateSpeed();

        if (usrInfo != null) {
            usrInfo.release();
            usrInfo = null;
        }

        if (hostUtil != null) {
            hostUtil.release();
            hostUtil = null;
        }

        manually = null;
        dev = null;
        if (actListeners != null) {
            actListeners.clear();
            actListeners = null;
        }

        if (appAdapter != null) {
            appAdapter.release();
            appAdapter = null;
        }

        OKHttpUtils.getIns().release();
        RelativeAppHelper.Ins().release();
    }

    /**
     * Keeps the list of live activities and a count of started ones; a rise of the count from zero
     * is handled as entering the foreground, and a fall to zero as entering the background.
     */
    public static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public CopyOnWriteArrayList<Activity> activities;
        /**
         * Counts starts minus stops of tracked activities; only onActivityStopped for an activity
         * in the list decrements it.
         */
        public AtomicInteger startedCount = new AtomicInteger(0);
        public boolean appInited = false;
        public LinkManager manager;
        public WeakReference<Activity> activityRef = null;

        public ActivityTracker(LinkManager linkManager) {
            this.manager = linkManager;
            activities = new CopyOnWriteArrayList<>();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.d(TAG, "onActivityCreated " + activity);

            if (activityRef != null) {
                activityRef = new WeakReference(activity);
            }

            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "onActivityDestroyed " + activity);
            int index = activities.indexOf(activity);
            if (index >= 0) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "onActivityStarted " + activity);
            // Activities created before the tracker was registered are added on start, so
            // onActivityStopped can match them later.
            int index = activities.indexOf(activity);
            if (index < 0) {
                activities.add(activity);
            }

            int started = startedCount.get();

            // first started activity: the app came to the foreground
            if (started <= 0) {
                Log.d(TAG, "onActivityStarted is foreground");

                // The app_inited flag is removed once per tracker, so the next 1-1-3 response
                // handled by LoginTask clears the notice and image caches and saves the flag
                // again.
                if (!appInited) {
                    if (manager.appAdapter != null) {
                        manager.appAdapter.remove(activity.getString(R.string.app_inited));
                    }
                    appInited = true;
                }

                // Registration happens on every foreground entry and pairs with the unregister on
                // background; the application context is used so the registration does not depend
                // on this activity.
                if (manager != null) {
                    Context app = activity.getApplicationContext();
                    manager.regReceiver(app);
                }
            }
            startedCount.incrementAndGet();
        }

        /**
         * Stops from activities not in the list are ignored so they cannot push the count below
         * the number of started activities. When the count reaches zero, the receiver is
         * unregistered and onStop cancels the running tasks; login then starts again only through
         * the receiver or another startInitTask call.
         */
        @Override
        public void onActivityStopped(Activity activity) {
            MLog.d(TAG, "onActivityStopped " + activity);
            int index = activities.indexOf(activity);
            if (index < 0) {
                Log.d(TAG, "onActivityStopped activity err");
                return;
            }
            int started = startedCount.decrementAndGet();
            if (started <= 0) {
                Log.d(TAG, "onActivityStopped is background");
                try {
                    manager.unRegReceiver(activity.getApplicationContext());
                } catch (Exception e) {
                }

                if (manager != null) {
                    manager.onStop(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG, "onActivityPaused " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed " + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d(TAG, "onActivitySaveInstanceState");
        }
    }

    /**
     * On a connectivity change with a network available, it refreshes the public IP and, if the
     * user is not logged in, asks for a login. startInitTask without restart leaves an existing
     * login task alone, so repeated broadcasts do not start parallel logins. Only the tracker
     * registers this receiver, and init installs the tracker, so the inited check in startInitTask
     * passes.
     */
    public static final class NetChangeReceiver extends BroadcastReceiver {
        public LinkManager manager;

        public NetChangeReceiver(LinkManager linkManager) {
            this.manager = linkManager;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (manager == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (Utils.isNetAvailable(context)) {
                        manager.startHandlePubIPTask(context);
                        boolean loginok = UsrInfo.Ins().isLoginOK();
                        if (!loginok) {
                            MLog.d(TAG, "onReceive startInitTask");
                            manager.startInitTask(context);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the log file and then tells every act listener, through onFeedBackLogNotify, whether
     * the upload worked.
     */
    public static final class FeedBackLogTask implements Runnable {
        public LinkManager manager;
        public Context context;

        public FeedBackLogTask(LinkManager linkManager, Context context) {
            this.manager = linkManager;
            this.context = context;
        }

        public final void clear() {
            context = null;
            manager = null;
        }

        @Override
        public final void run() {
            Log.d(TAG, "FeedBackLogTask start");
            try {
                boolean succ = false;
                // With num starting at 3 and the check num-- <= 0 after each failure, uploadLog is
                // tried up to four times: failures at num 3, 2 and 1 loop again, and a failure at
                // 0 stops.
                int num = 3;
                while (true) {
                    succ = uploadLog(context);
                    if (succ) {
                        break;
                    }
                    if (num-- <= 0) {
                        break;
                    }
                }
                // The text pairs the feedback label with feedback_ok or feedback_bad according to
                // the last attempt, followed by four newlines.
                String resultStr = String.format("%s %s\n\n\n\n", context.getString(R.string.feedback), context.getString(succ ? R.string.feedback_ok : R.string.feedback_bad));
                Log.d(TAG, "FeedBackLogTask resultStr = " + resultStr);
                for (int i = 0; i < manager.actListenerNum; i++) {
                    OnActListener actListener = manager.actListeners.get(i);
                    if (actListener != null) {
                        actListener.onFeedBackLogNotify(resultStr);
                    }
                }

                // A pending interrupt makes this sleep throw, which sends the run to the catch
                // block; clear runs in finally in both cases.
                Thread.sleep(1);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Replaces any running upload and stores the application context, so the task keeps no
     * activity. LoginTask also calls this when a pass ends without a login.
     */
    public void feedBackLog(Context context) {
        stopFeedBack();
        feedBackLogTask = submitTask(feedBackLogTaskObj = new FeedBackLogTask(this, context.getApplicationContext()));
    }

    /**
     * Samples the total received byte count every 1.5 seconds and pushes a rate text to every
     * speed listener until the thread is interrupted.
     */
    public static final class UpdateSpeedTask implements Runnable {
        public LinkManager manager;
        /**
         * Set true at the start of run and false by clear; nothing else in the shown code clears
         * it, so the loop ends when the sleep is interrupted and the exception leaves it.
         */
        public boolean running;

        public UpdateSpeedTask(LinkManager linkManager) {
            this.manager = linkManager;
        }

        public final void clear() {
            manager = null;
            running = false;
        }

        @Override
        public final void run() {
            try {
                long rxBytes = 0, lastRxBytes = 0, current = 0, lastTime = 0;
                StringBuilder builder = new StringBuilder();
                running = true;
                while (running) {
                    rxBytes = TrafficStats.getTotalRxBytes();
                    current = System.currentTimeMillis();
                    // An unchanged byte count reports 0KB/S; a changed count with zero elapsed
                    // time leaves the previous text in the builder.
                    if (rxBytes != lastRxBytes) {
                        long time = current - lastTime;
                        if (time != 0) {
                            // The time variable is reused to hold the byte delta before it becomes
                            // the rate.
                            time = rxBytes - lastRxBytes;
                            builder.setLength(0);
                            // Bytes per millisecond scaled to KB per second. For example,
                            // 3,072,000 bytes over 1,500 ms gives 3,072,000 × 1000 / 1500 / 1024 =
                            // 2000, which is at least 1000, so it is shown as 2000 / 1024 =
                            // 1.95MB/S; 1,536,000 bytes gives 1000, shown as 0.98MB/S, and 768,000
                            // bytes gives 500KB/S.
                            time = time * 1000 / (current - lastTime) / 1024;
                            if (time >= 1000) {
                                builder.append(new DecimalFormat("#.##").format(time / 1024d));
                                builder.append("MB/S");
                            } else {
                                builder.append(time);
                                builder.append("KB/S");
                            }

                        }
                    } else {
                        builder.setLength(0);
                        builder.append("0KB/S");
                    }
                    Log.d(TAG, "UpdateSpeedTask " + builder);

                    for (int i = 0; i < manager.speedListenerNum; i++) {
                        OnSpeedListener speedListener = manager.speedListeners.get(i);
                        if (speedListener != null) {
                            speedListener.onSpeed(builder.toString());
                        }
                    }

                    Thread.sleep(1500);

                    // The last values are updated only after the sleep, so the next delta covers
                    // the 1.5-second sleep plus the time spent calling listeners.
                    lastRxBytes = rxBytes;
                    lastTime = current;
                }

                Thread.sleep(1);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Looks up the public IP and address through Utils, stores both in UsrInfo, saves each under
     * its resource key only when UsrInfo accepts it, then calls onPubIpAddOver on every act
     * listener. Index 0 of the lookup result is used as the address and index 1 as the IP.
     */
    public static final class PubIpTask implements Runnable {
        public LinkManager manager;
        public Context context;

        public PubIpTask(LinkManager linkManager, Context context) {
            this.manager = linkManager;
            this.context = context;
        }

        public final void clear() {
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                String[] ipAdd = Utils.getPubIPInfo();
                UsrInfo usrInfo = UsrInfo.Ins();
                usrInfo.setIpStr(ipAdd[1]);
                usrInfo.setAddStr(ipAdd[0]);
                AppAdapter appAdapter = AppAdapter.getInstance();
                if (usrInfo.ipIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uip), usrInfo.getIpStr());
                }
                if (usrInfo.addrIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uaddr), usrInfo.getAddStr());
                }
                for (int i = 0; i < manager.actListenerNum; i++) {
                    OnActListener actListener = manager.actListeners.get(i);
                    actListener.onPubIpAddOver();
                }

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Redeems a card with method 1-1-6 using the stored credentials, then reports the result
     * through onPay to every act listener.
     */
    public static final class PayTask implements Runnable {
        public Context context;
        public String cardID;
        public String psw;
        public LinkManager manager;

        public PayTask(LinkManager linkManager, Context context, String cardID, String psw) {
            this.context = context;
            this.cardID = cardID;
            this.psw = psw;
            this.manager = linkManager;
        }

        public final void clear() {
            context = null;
            manager = null;
            psw = null;
            cardID = null;
        }

        @Override
        public final void run() {
            try {
                REGCls regCls = new REGCls();
                Params params = new Params();
                params.setClient_id(manager.usrInfo.getUsrID());
                params.setPassword(manager.usrInfo.getUsrPS());
                params.setSn(manager.usrInfo.getUsrSN());
                params.setToken(manager.usrInfo.getUsrTOKEN());
                params.setCard_sn(cardID);
                params.setCard_pwd(psw);
                params.setDevice_id(manager.usrInfo.getUsrSN());
                params.setHardware(Dev.Ins().getHardware());
                params.setVersion(Dev.Ins().getVerCode());

                com.linklib.data.System system = new com.linklib.data.System();
                system.setFrom(manager.dev.getAppID());
                system.setVersion("V1");

                regCls.setMethod("1-1-6");
                regCls.setSystem(system);
                regCls.setParams(params);
                // genS returns the sign at index 0 and the time at index 1; unlike
                // genCommonREGClsForMethod, no nonce is set on this request.
                String[] s = CYUtil.genS("1-1-6");
                regCls.getSystem().setTime(s[1]);
                regCls.getSystem().setSign(s[0]);

                String choice = "1-1-6";

                String regJsonStr = manager.genJsonStr(choice, regCls, false);
                Log.d(TAG, String.format("PayTask regJson -> %s", regJsonStr));

                String urlStr = manager.hostUtil.getCurApiHost();
                // num++ >= 3 stops after the fourth empty response, so the request is sent at most
                // four times and valStr may still be empty when parsed.
                int num = 0;
                String valStr = "";
                while (true) {
                    valStr = OKHttpUtils.getIns().getJsonUrlStr(urlStr, regJsonStr);
                    if (!TextUtils.isEmpty(valStr)) {
                        break;
                    }
                    if (num++ >= 3) {
                        break;
                    }
                }
                Log.d(TAG, String.format("PayTask valStr -> %s", valStr));

                ResultParser resultParser = new ResultParser();
                resultParser.parse(valStr);
                boolean res = true;
                String msg = context.getString(R.string.pay_success);
                // Success requires the parsed msg to equal the exact literal in this comparison;
                // any other msg, including none from a failed request, reports false with the URL,
                // request JSON and response joined by newlines as the message.
                if (TextUtils.isEmpty(resultParser.msg) || !resultParser.msg.equals("成功")) {
                    res = false;
                    msg = String.format("%s\n%s\n%s", urlStr, regJsonStr, valStr);
                }
                for (int i = 0; i < manager.actListenerNum; i++) {
                    OnActListener actListener = manager.actListeners.get(i);
                    if (actListener != null) {
                        actListener.onPay(res, msg);
                    }
                }
                resultParser.msg = null;
                resultParser.data = null;

                Thread.sleep(1);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Runs the login and heartbeat loop on the shared pool. The do-while continues until the run
     * returns or throws, for example when stopInitTask interrupts a sleep, and the finally block
     * then calls release2.
     */
    public static final class LoginTask implements Runnable {
        public Context context;
        public String sn;
        public String ps;
        /**
         * successed records that onSuccess was already sent, so listeners get it once per task
         * however many heartbeats follow.
         */
        public boolean fromCache, looping, successed;
        public LinkManager manager;
        public PingHelper apiPingHelper, netPingHelper;

        public LoginTask(LinkManager linkManager, Context context, String sn, String ps, boolean fromCache) {
            this.manager = linkManager;
            this.context = context;
            this.sn = sn;
            this.ps = ps;
            this.fromCache = fromCache;
            looping = true;
        }

        /**
         * Clears the loop condition, releases both ping helpers and drops the context and manager;
         * each release has its own try because either helper may be null.
         */
        public final void release2() {
            looping = false;
            try {
                apiPingHelper.release();
            } catch (Exception e) {
            }
            try {
                netPingHelper.release();
            } catch (Exception e) {
            }
            netPingHelper = apiPingHelper = null;
            context = null;
            manager = null;
        }

        /**
         * Writes each helper's collected ping text to the persistent log when it is not empty; a
         * null helper is skipped through the catch.
         */
        public final void dumpPingQueues() {
            try {
                String apiPingStr = apiPingHelper.getQueue();
                if (!TextUtils.isEmpty(apiPingStr)) {
                    MLog.dWithLog(TAG, String.format("%s", apiPingStr));
                }
            } catch (Exception e) {
            }
            try {
                String dstPingStr = netPingHelper.getQueue();
                if (!TextUtils.isEmpty(dstPingStr)) {
                    MLog.dWithLog(TAG, String.format("%s", dstPingStr));
                }
            } catch (Exception e) {
            }
        }

        /**
         * Same helper cleanup as release2, used at the start of each pass so only pings for the
         * current host remain.
         */
        public final void releasePings() {
            try {
                apiPingHelper.release();
            } catch (Exception e) {
            }
            try {
                netPingHelper.release();
            } catch (Exception e) {
            }
            netPingHelper = apiPingHelper = null;
        }

        @Override
        public final void run() {
            try {
                // Target for the second ping, read from settings once before the loop, so every
                // pass pings the same host.
                String dstPubHost = manager.appAdapter.getSetting(context, R.string.setting_net_check_host);
                manager.dev.checkHardware(context);
                // Initializes the host list from the inner host given to init; getApiHostNum below
                // depends on it.
                manager.hostUtil.init(context, manager.dev.getInnerHost());

                // Resets user state, then takes SN and password from the arguments when both are
                // non-empty, otherwise reads the saved user info.
                manager.usrInfo.reset();

                if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(ps)) {
                    manager.usrInfo.setUsrSN(sn);
                    manager.usrInfo.setUsrPS(ps);
                } else {
                    manager.usrInfo.readUserInfo(context);

                    /**
                     * 第5步骤：判断当前token是不是过期
                     */
                    manager.usrInfo.tokenExpired();
                }

                // Missing base info ends the task early: state -5, an empty message and the
                // login-info tip text are set, listeners get onFailed, and the finally block
                // releases the task. initTask still holds the finished Future, so startInitTask
                // without restart keeps returning true until stopInitTask runs or a restart is
                // requested.
                if (!UsrInfo.Ins().isUsrBaseInfoOK()) {
                    UsrInfo.Ins().setState(-5);
                    UsrInfo.Ins().setMsgStr("");
                    UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_info_err_tips));
                    UsrInfo.Ins().setErrTips(context.getString(
                            R.string.no_act_tips,
                            UsrInfo.Ins().getUsrID(),
                            String.valueOf(-5),
                            UsrInfo.Ins().getMsgStr(),
                            String.valueOf(-5),
                            manager.dev.getHardware()));
                    for (int i = 0; i < manager.actListenerNum; i++) {
                        OnActListener actListener = manager.actListeners.get(i);
                        if (actListener != null) {
                            actListener.onFailed();
                        }
                    }
                    return;
                }

                // Params and system objects are built once and updated in place on each pass;
                // method, ID, password, token, time, sign and nonce are set again every time.
                Params params = new Params();
                params.setDevice_id(manager.usrInfo.getUsrSN());
                params.setSn(manager.usrInfo.getUsrSN());
                params.setVersion(manager.dev.getVerCode());
                params.setHardware(manager.dev.getHardware());
                String id = manager.usrInfo.getUsrID();
                String ps = manager.usrInfo.getUsrPS();
                if (!TextUtils.isEmpty(id)) {
                    params.setClient_id(id);
                }
                if (!TextUtils.isEmpty(ps)) {
                    params.setPassword(ps);
                }

                com.linklib.data.System system = new com.linklib.data.System();
                system.setFrom(manager.dev.getAppID());
                system.setVersion("V1");

                REGCls regCls = new REGCls();
                regCls.setSystem(system);
                regCls.setParams(params);

                String apiMethodName = "1-1-2";

                // num is how many more API hosts may be tried after an empty or error response,
                // sleepT the target delay in ms before each host switch, and state 1 marks that
                // the previous pass just logged in, so an expired token does not force another
                // login before the first heartbeat.
                int num = manager.hostUtil.getApiHostNum(), sleepT = 7000, state = 0;
                // One LoginLog serves the whole task; later steps read the password, error code,
                // info, images, heart interval and update apps from it after each parse.
                LoginLog loginLog = new LoginLog(context, manager.usrInfo.getUsrID(), manager.usrInfo.getUsrPS());

                do {
                    /**
                     * 第6步骤：当前token是不是过期(防止服务器)
                     */
                    boolean curTokenExpired = manager.usrInfo.tokenExpired();
                    Log.d(TAG, "curTokenExpired = " + curTokenExpired);
                    // With state 0, an expired token switches the method back to 1-1-2; right
                    // after a login, with state 1, the heartbeat is sent regardless.
                    if (curTokenExpired && state == 0) {
                        Log.d(TAG, "token expired, login again");
                        apiMethodName = "1-1-2";
                    }

                    /**
                     * 第6.1步骤：生成s
                     */
                    String[] s = CYUtil.genS(apiMethodName);

                    /**
                     * 第7步骤：获取参数
                     */
                    params.setClient_id(manager.usrInfo.getUsrID());
                    // The password and its repeat come from loginLog, which was created with the
                    // stored password, rather than from usrInfo.
                    params.setPassword(loginLog.getPassword());
                    params.setRpassword(loginLog.getPassword());

                    system.setTime(s[1]);
                    system.setSign(s[0]);
                    system.setNonce(Utils.genNonceStr());

                    /***
                     * 获取当前token
                     */
                    params.setToken(manager.usrInfo.getUsrTOKEN());

                    regCls.setMethod(apiMethodName);
                    // fromCache is passed as onlyPullVodState, so a start from cache never uses
                    // the 1.1 serialization case.
                    String regJsonStr = manager.genJsonStr(apiMethodName, regCls, fromCache);
                    // Earlier pings are released and new ones started against the current API host
                    // and the check host on every pass, so their results belong to the request
                    // about to be made.
                    releasePings();

                    String urlStr = manager.hostUtil.getCurApiHost();

                    Log.d(TAG, "apiHost = " + urlStr);

                    apiPingHelper = manager.startPingHostTask(urlStr);
                    netPingHelper = manager.startPingHostTask(dstPubHost);

                    // Up to four requests go to the same host: retry++ >= 3 breaks after the
                    // fourth empty result.
                    int retry = 0;
                    HttpResult httpResult;
                    String valStr;
                    while (true) {
                        httpResult = OKHttpUtils.getIns().getJsonUrlStrNew(urlStr, regJsonStr);
                        valStr = httpResult.getResult();
                        if (!TextUtils.isEmpty(valStr)) {
                            break;
                        }
                        if (retry++ >= 3) {
                            break;
                        }
                    }
                    int code = httpResult.getCode();
                    MLog.dWithLog(TAG, String.format(Locale.getDefault(),
                            "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\njsonStr=%s\nvalStr=%s",
                            manager.usrInfo.getIpStr(), manager.usrInfo.getAddStr(),
                            urlStr, apiMethodName, code, httpResult.getErrMsg(), regJsonStr, valStr));

                    // An empty or error response with hosts left and a code of at most 602 waits,
                    // switches to the next API host and repeats the pass with state 0. The wait is
                    // 7000 ms minus the time spent dumping pings: a 1,200 ms dump gives a 5,800 ms
                    // sleep, and a dump over 7,000 ms gives none. With three hosts, three switches
                    // happen and the fourth failure falls through to processing with the empty or
                    // error text.
                    if (TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                        long startT = System.currentTimeMillis();
                        dumpPingQueues();
                        long endSleepT = System.currentTimeMillis() - startT;
                        Log.d(TAG, "endSleepT = " + endSleepT);
                        // retry on the next api host while hosts remain and the error is not final
                        if (--num >= 0 && code <= 602) {
                            endSleepT = Math.max(sleepT - endSleepT, 0);
                            MLog.eWithLog(TAG, "server data empty, sleep " + endSleepT);
                            Thread.sleep(endSleepT);
                            manager.hostUtil.switchNextApiHost();
                            state = 0;
                            continue;
                        }
                        MLog.eWithLog(TAG, "server data empty, timeout, needn't retry");
                    }
                    // The host allowance is refilled after any response that is processed rather
                    // than retried on another host.
                    num = manager.hostUtil.getApiHostNum();

                    switch (apiMethodName) {
                        case "1-1-2":
                            loginLog.parse(valStr, apiMethodName);
                            // An empty response that loginLog marks as needing a new login repeats
                            // the pass with the same method, with no sleep and with the host count
                            // already refilled.
                            if (loginLog.needRelogin() && TextUtils.isEmpty(valStr)) {
                                MLog.eWithLog(TAG, "loginLog. failure, login again");
                                state = 0;
                                continue;
                            }

                            boolean loginOk = UsrInfo.Ins().isLoginOK();
                            Log.d(TAG, "BuildConfig.METHOD_LOGIN result " + loginOk);
                            // After a good login, the host is pinned and cached only when
                            // getApiHostsNoDataApi is true, and the next pass sends 1-1-3 with
                            // state 1.
                            if (loginOk) {
                                if (manager.hostUtil.getApiHostsNoDataApi()) {
                                    manager.hostUtil.setHostForCurApi(urlStr);
                                    manager.appAdapter.saveStr(context.getString(R.string.cache_spec_api_hosts), urlStr);
                                }
                                apiMethodName = "1-1-3";
                                state = 1;
                            } else {
                                // PingHostTask stores 100 when it cannot read a loss figure, so a
                                // failed or unparsed check-host ping also adds the net_bad
                                // message.
                                if (netPingHelper != null && netPingHelper.getLossPkgNum() == 100) {
                                    loginLog.addMsg(context.getString(R.string.net_bad));
                                }

                                // Each listed state selects its own error-head resource; any other
                                // state uses the generic one.
                                switch (UsrInfo.Ins().getState()) {
                                    case -8:
                                        UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_duplicate_err_tips));
                                        break;
                                    case -7:
                                        UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_exists_err_tips));
                                        break;
                                    case -6:
                                        UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_ser_err_tips));
                                        break;
                                    case -5:
                                        UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_info_err_tips));
                                        break;
                                    case -3:
                                        UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_expire_err_tips));
                                        break;
                                    default:
                                        UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_oth_err_tips));
                                        break;
                                }

                                // The tip combines the user ID, loginLog's error code, the message
                                // text, the HTTP code and the hardware value.
                                UsrInfo.Ins().setErrTips(context.getString(
                                        R.string.no_act_tips,
                                        UsrInfo.Ins().getUsrID(),
                                        String.valueOf(loginLog.getErrCode()),
                                        UsrInfo.Ins().getMsgStr(),
                                        String.valueOf(httpResult.getCode()),
                                        manager.dev.getHardware()));
                                for (int i = 0; i < manager.actListenerNum; i++) {
                                    OnActListener actListener = manager.actListeners.get(i);
                                    if (actListener != null) {
                                        actListener.onFailed();
                                    }
                                }
                                state = 0;
                            }
                            break;
                        case "1-1-3":
                            String appInitedKey = context.getString(R.string.app_inited);
                            // The app_inited flag limits this cache reset to once, until
                            // ActivityTracker removes the flag again.
                            if (!manager.appAdapter.getB(appInitedKey)) {
                                manager.appAdapter.remove(context.getString(R.string.notice_text));
                                manager.appAdapter.remove(context.getString(R.string.notice_duration));
                                manager.appAdapter.remove(context.getString(R.string.cache_img_urls));
                                manager.appAdapter.saveB(appInitedKey, true);
                            }

                            loginLog.parse(valStr, apiMethodName);
                            Log.d(TAG, "BuildConfig.METHOD_HEART result " + UsrInfo.Ins().isLoginOK());
                            if (UsrInfo.Ins().isLoginOK()) {
                                if (manager.hostUtil.getApiHostsNoDataApi()) {
                                    manager.hostUtil.setHostForCurApi(urlStr);
                                    manager.appAdapter.saveStr(context.getString(R.string.cache_spec_api_hosts), urlStr);
                                }

                                for (int i = 0; i < manager.actListenerNum; i++) {
                                    OnActListener actListener = manager.actListeners.get(i);
                                    if (actListener == null) {
                                        continue;
                                    }

                                    // onSuccess goes out only on the first good heartbeat of this
                                    // task; info, image and token callbacks go out on every good
                                    // heartbeat.
                                    if (!successed) {
                                        actListener.onSuccess();
                                    }

                                    if (loginLog.hasInfo()) {
                                        actListener.onInfo(loginLog.getInfoTitle(), loginLog.getInfoContent());
                                    }
                                    if (loginLog.hasImg()) {
                                        actListener.onImg(manager.appAdapter.getSysImgUrls(context));
                                    }

                                    actListener.onToken();
                                }

                                successed = true;
                            }

                            // continue in a do-while jumps to the looping check, so after a failed
                            // heartbeat the next pass sends a login at once, without the heart
                            // interval sleep.
                            if (loginLog.needRelogin() || !UsrInfo.Ins().isLoginOK()) {
                                Log.d(TAG, "stop heart, login again");
                                apiMethodName = "1-1-2";
                                state = 0;
                                continue;
                            }
                            // Aligns the data host with the API host that answered, then waits the
                            // interval from the last response before the next heartbeat.
                            manager.hostUtil.syncApiAndDataHost(manager.hostUtil.getCurApiHost());
                            Log.d(TAG, "next heart sleep " + loginLog.getHeartInterval());
                            Thread.sleep(loginLog.getHeartInterval());
                            state = 0;
                            break;
                        default:
                            state = 0;
                            break;
                    }

                    // A pass that ends without a login, such as a login failure reported above,
                    // starts the feedback log upload, sends the start tip to listeners, clears
                    // initTask and ends the task.
                    if (!UsrInfo.Ins().isLoginOK()) {
                        manager.feedBackLog(context);
                        String tips = context.getString(R.string.feedback_start_tips);
                        for (int i = 0; i < manager.actListenerNum; i++) {
                            OnActListener actListener = manager.actListeners.get(i);
                            if (actListener != null) {
                                actListener.onFeedBackLogNotify(tips);
                            }
                        }
                        manager.stopInitTask(true);
                        return;
                    }

                    // Update apps from the last parsed response are handed to downloadUpdate on
                    // every pass; it skips packages whose download is still active.
                    List<UpdateApp> updateAppList = loginLog.getUpdateApps();
                    int updateAppNum = updateAppList == null ? 0 : updateAppList.size();
                    Log.d(TAG, "updateAppNum=" + updateAppNum);
                    for (int i = 0; i < updateAppNum; i++) {
                        UpdateApp updateApp = updateAppList.get(i);
                        manager.downloadUpdate(context, updateApp);
                    }
                } while (looping);

                Thread.sleep(1);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release2();
            }
        }
    }

    /**
     * Takes the bare host from a URL-like string, runs the system ping with four packets, and
     * stores the output and the packet-loss percent in the helper, marking it not running in the
     * finally block.
     */
    public static final class PingHostTask implements Runnable {
        public PingHelper ping;

        public PingHostTask(PingHelper ping) {
            this.ping = ping;
        }

        @Override
        public final void run() {
            String pingStr = "";
            Process p = null;
            BufferedReader reader = null;
            try {
                pingStr = ping.getHost();
                int begin = 0;
                // A scheme prefix of 7 or 8 characters is skipped, then characters are copied up
                // to the first ':' or '/', dropping port and path; a string with neither prefix is
                // read from its start.
                if (pingStr.startsWith("http://")) {
                    begin = 7;
                } else if (pingStr.startsWith("https://")) {
                    begin = 8;
                }

                char[] chars = pingStr.toCharArray();
                int length = chars.length, index = begin;
                StringBuilder builder = new StringBuilder();
                while (index < length && chars[index] != ':' && chars[index] != '/') {
                    builder.append(chars[index++]);
                }
                pingStr = builder.toString().trim();
                MLog.d(TAG, "PingHostTask " + pingStr);
                if (TextUtils.isEmpty(pingStr)) {
                    pingStr = "ping null";
                    return;
                }
                // Runtime.exec splits the command on whitespace, so the surrounding newlines do
                // not reach ping; waitFor blocks until ping exits, which -c 4 bounds to four
                // packets.
                String cmd = String.format("\nping -c 4 %s\n", pingStr);
                p = Runtime.getRuntime().exec(cmd);
                p.waitFor();

                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = "";
                builder.setLength(0);
                builder.append("\n");
                builder.append(cmd);
                List<String> lines = new ArrayList<>();
                while ((line = reader.readLine()) != null) {
                    MLog.d(TAG, "PingHostTask result: " + line);
                    builder.append("\t");
                    builder.append(line);
                    builder.append("\n");
                    lines.add(line);
                }
                pingStr = builder.toString();
                if (TextUtils.isEmpty(pingStr)) {
                    pingStr = "ping null";
                }

                // collect the digits of the "packet loss" percentage
                builder.setLength(0);
                // Lines are scanned from last to first. In a summary such as 4 packets
                // transmitted, 3 received, 25% packet loss, the comma-separated part containing
                // packet loss yields the digits before '%', here 25. Digits from every matching
                // line are appended, and no digits or an unparsable result leave 100.
                int lineIndex = lines.size() - 1;
                while (lineIndex >= 0) {
                    line = lines.get(lineIndex);
                    if (!TextUtils.isEmpty(line) && line.contains("packet loss")) {
                        for (String subLine : line.split(",")) {
                            if (subLine.contains("packet loss")) {
                                for (char c : subLine.toCharArray()) {
                                    if (c == '%') {
                                        break;
                                    }
                                    if (c >= '0' && c <= '9') {
                                        builder.append(c);
                                    }
                                }
                            }
                        }
                    }
                    lineIndex--;
                }
                int lossPkgNum = 100;
                try {
                    lossPkgNum = builder.length() > 0 ? Integer.parseInt(builder.toString()) : 100;
                } catch (Exception e) {
                }
                ping.setLossPkgNum(lossPkgNum);
                MLog.d(TAG, "lossPkgNum = " + lossPkgNum);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    p.destroy();
                } catch (Exception e) {
                }

                try {
                    reader.close();
                } catch (Exception e) {
                }

                // The queue and running flag are set even when the run fails or the host is empty,
                // so an empty host leaves ping null as the queue text that LoginTask dumps.
                if (ping != null) {
                    try {
                        ping.setQueue(pingStr);
                    } catch (Exception e) {
                    }
                    ping.setRunning(false);
                }

                ping = null;
            }
        }
    }

    /**
     * Downloads one update APK into the app root path and calls onUpdate on the act listeners once
     * a file on disk passes the version check.
     */
    public static final class DownloadUpdateTask implements Runnable {
        public Context context;
        /**
         * True from construction until clear runs at the end of run; downloadUpdate reads it to
         * decide whether a new task may replace this one.
         */
        public boolean active;
        public UpdateApp app;
        public LinkManager manager;

        public DownloadUpdateTask(UpdateApp app, Context context, LinkManager manager) {
            this.app = app;
            this.context = context;
            this.manager = manager;
            active = true;
        }

        public final void clear() {
            app = null;
            context = null;
            active = false;
            manager = null;
        }

        @Override
        public final void run() {
            ResponseBody httpResponse = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Log.d(TAG, String.format("DownloadUpdateTask %s", app));
                String url = app.getUrl();
                if (TextUtils.isEmpty(url)) {
                    Log.e(TAG, "downloadUrl null");
                    return;
                }

                // A relative URL is joined to the current data host, with a '/' added only when
                // the path lacks a leading one.
                if (!url.startsWith("http")) {
                    String urlFmt = url.startsWith("/") ? "%s%s" : "%s/%s";
                    url = String.format(urlFmt, HostUtil.Ins().getCurDataHost(), url);
                }
                Log.d(TAG, String.format("DownloadUpdateTask url %s", url));
                // The file name is the part from the last '/' on, with all whitespace removed, so
                // the same URL always maps to the same file, and an earlier download is checked
                // before anything is fetched again.
                String appName = url.substring(url.lastIndexOf("/")).replaceAll("\\s", "");
                String destPath = Utils.getRootPath(context) + File.separator + appName;
                File apkFile = new File(destPath);

                int num = 0;
                boolean apkFileExists = false;
                // each pass first verifies an existing file, then (re)downloads it
                while (true) {
                    try {
                        apkFileExists = apkFile.exists();
                        PackageInfo packageInfo = null;
                        int versionCode = 0;
                        // A file that cannot be read as a package, or whose versionCode is below
                        // the offered version, is deleted and fetched again; one at or above it is
                        // announced through onUpdate and ends the task.
                        if (apkFileExists) {
                            Log.d(TAG, "DownloadUpdateTask verify " + apkFile.getAbsolutePath());
                            packageInfo = Utils.getDiskApkPackageInfo(context, destPath);
                            versionCode = packageInfo == null ? 0 : packageInfo.versionCode;
                            Log.d(TAG, "DownloadUpdateTask verify diskVersion=" + versionCode + " updateAppVer=" + app.getVersion());
                            if (packageInfo == null || versionCode < app.getVersion()) {
                                apkFile.delete();
                            } else {
                                for (int i = 0; i < manager.actListenerNum; i++) {
                                    OnActListener actListener = manager.actListeners.get(i);
                                    if (actListener != null) {
                                        actListener.onUpdate(apkFile, app.getTips());
                                    }
                                }
                                return;
                            }
                        }

                        // Up to four attempts are made to get a body, since tries++ < 3 allows
                        // three repeats after the first null; the 500 KB buffer is reused for the
                        // whole copy.
                        byte[] buffer = new byte[500 * 1024];
                        int tries = 0;
                        do {
                            httpResponse = OKHttpUtils.getIns().pUrl(url).body();
                        } while (httpResponse == null && tries++ < 3);

                        is = httpResponse.byteStream();
                        // FileOutputStream without append overwrites any partial file left by an
                        // earlier pass.
                        fos = new FileOutputStream(apkFile);
                        int len = 0;
                        while ((len = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "DownloadUpdateTask download err:" + e.getMessage());
                    } finally {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                        try {
                            httpResponse.close();
                        } catch (Exception e) {
                        }
                    }
                    Log.d(TAG, "DownloadUpdateTask download over");

                    // num++ >= 3 allows four passes; the check for a finished file happens at the
                    // start of a pass, so a file written in the fourth pass is not checked or
                    // announced in this run.
                    if (num++ >= 3) {
                        break;
                    }
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }
}
