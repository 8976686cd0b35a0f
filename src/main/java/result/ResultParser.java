/*
 * Reads a reply's code, msg and data into public fields, clearing the previous values at the start
 * of each parse.
 */
package result;

import org.json.JSONObject;

/** Reads the reply envelope {"code": 0, "msg": "成功", "data": ...}. */
public class ResultParser {
    public int code = -1;
    public String msg;
    public Object data;

    public void parse(String json) {
        // If the text is not JSON, these reset values stay: code -1, msg and data null.
        code = -1;
        msg = null;
        data = null;
        try {
            JSONObject root = new JSONObject(json);
            code = root.optInt("code", -1);
            msg = root.optString("msg", null);
            data = root.opt("data");
        } catch (Exception e) {
        }
    }
}
