package update;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads update.json: {"downloadUrl": "..."}. downloadUrl stays null when the text is empty or
 * not a JSON object.
 */
public final class UpdateInfoParser {
    public String downloadUrl;

    public void parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject obj = JSON.parseObject(json);
        if (obj != null) {
            downloadUrl = obj.getString("downloadUrl");
        }
    }
}
