package result;

import android.content.Context;
import android.text.TextUtils;

import com.linklib.R;
import com.linklib.data.UpdateApp;
import com.linklib.data.UsrInfo;
import com.linklib.utils.AppAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the login (1-1-2) and heartbeat (1-1-3) replies into UsrInfo, the only place that sets
 * the logged-in state. Reply: {"code": 0, "msg": ..., "data": {...}}; code 0 = accepted, any other
 * code = refused (a negative code becomes the UsrInfo state, -4 asks for a new login).
 * 1-1-2 data: client_id (required), token, token_expire (epoch s), expire, heart (s).
 * 1-1-3 data: optional token, token_expire, expire, heart, notice {text, duration (s)}, imgs [url],
 * update [{package, url, version, tips}].
 */
public class LoginLog {
    public static final int CODE_RELOGIN = -4;
    public static final int CODE_SERVER_ERR = -6;
    private static final long DEF_HEART_MS = 60 * 1000L;

    private final Context context;
    private final String password;
    private int errCode;
    private boolean relogin;
    private String infoTitle = "";
    private long infoContent;
    private boolean hasImg;
    private long heartInterval = DEF_HEART_MS;
    private List<UpdateApp> updateApps = new ArrayList<>();

    public LoginLog(Context context, String usrID, String password) {
        this.context = context;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void parse(String json, String method) {
        UsrInfo usrInfo = UsrInfo.Ins();
        relogin = false;
        infoTitle = "";
        infoContent = 0;
        hasImg = false;
        updateApps = new ArrayList<>();
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (Exception e) {
            errCode = CODE_SERVER_ERR;
            refuse(usrInfo, CODE_SERVER_ERR, "");
            return;
        }
        errCode = root.optInt("code", CODE_SERVER_ERR);
        String msg = root.optString("msg");
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        boolean login = "1-1-2".equals(method);
        if (errCode != 0 || (login && TextUtils.isEmpty(data.optString("client_id")))) {
            relogin = errCode == CODE_RELOGIN;
            refuse(usrInfo, errCode < 0 ? errCode : CODE_SERVER_ERR, msg);
            return;
        }
        if (login) {
            usrInfo.setUsrID(data.optString("client_id"));
        }
        if (login || data.has("token")) {
            usrInfo.setUsrTOKEN(data.optString("token"));
            usrInfo.setTokenExpire(data.optLong("token_expire", 0));
        }
        if (data.has("expire")) {
            usrInfo.setExpire(data.optString("expire"));
        }
        long heart = data.optLong("heart", 0);
        heartInterval = heart > 0 ? heart * 1000 : DEF_HEART_MS;
        AppAdapter appAdapter = AppAdapter.getInstance();
        JSONObject notice = data.optJSONObject("notice");
        if (notice != null) {
            infoTitle = notice.optString("text");
            infoContent = notice.optLong("duration", 0);
            appAdapter.saveStr(context.getString(R.string.notice_text), infoTitle);
            appAdapter.saveLong(context.getString(R.string.notice_duration), infoContent);
        }
        JSONArray imgs = data.optJSONArray("imgs");
        if (imgs != null && imgs.length() > 0) {
            hasImg = true;
            appAdapter.saveStr(context.getString(R.string.cache_img_urls), imgs.toString());
        }
        JSONArray updates = data.optJSONArray("update");
        for (int i = 0; updates != null && i < updates.length(); i++) {
            JSONObject item = updates.optJSONObject(i);
            if (item == null) {
                continue;
            }
            UpdateApp app = new UpdateApp();
            app.setPackageName(item.optString("package", context.getPackageName()));
            app.setUrl(item.optString("url"));
            app.setVersion(item.optInt("version"));
            app.setTips(item.optString("tips"));
            updateApps.add(app);
        }
        usrInfo.setMsgStr(msg);
        usrInfo.setState(UsrInfo.STATE_LOGIN_OK);
        usrInfo.saveUserInfo(context);
    }

    private void refuse(UsrInfo usrInfo, int state, String msg) {
        usrInfo.setState(state);
        usrInfo.setMsgStr(msg);
    }

    /** The server asked for a new login (for example an invalid token). */
    public boolean needRelogin() {
        return relogin;
    }

    /** Adds a hint to the message the error tips show. */
    public void addMsg(String msg) {
        UsrInfo usrInfo = UsrInfo.Ins();
        String old = usrInfo.getMsgStr();
        usrInfo.setMsgStr(TextUtils.isEmpty(old) ? msg : old + " " + msg);
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean hasInfo() {
        return !TextUtils.isEmpty(infoTitle);
    }

    /** The notice text. */
    public String getInfoTitle() {
        return infoTitle;
    }

    /** How long to show the notice, in seconds. */
    public long getInfoContent() {
        return infoContent;
    }

    public boolean hasImg() {
        return hasImg;
    }

    /** Time to the next heartbeat, in ms. */
    public long getHeartInterval() {
        return heartInterval;
    }

    public List<UpdateApp> getUpdateApps() {
        return updateApps;
    }
}
