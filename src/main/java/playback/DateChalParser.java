/*
 * Parses the playback channel reply into a SparseArray keyed by channel id; each call starts from
 * empty, and channels read before an error are kept.
 */
package playback;

import android.util.SparseArray;

import com.datas.playback.Chal;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the playback channel list (1-1-8): {"code": 0, "data": [{"id": 1, "name": ..., "key": ...}]}, by id. */
public class DateChalParser {
    public SparseArray<Chal> chals = new SparseArray<>();
    public int chalCount;

    public void parse(String json) {
        chals = new SparseArray<>();
        chalCount = 0;
        try {
            JSONObject root = new JSONObject(json);
            JSONArray list = root.optInt("code", -1) == 0 ? root.optJSONArray("data") : null;
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Chal chal = new Chal();
                chal.setId(item.optInt("id"));
                chal.setName(item.optString("name"));
                chal.setKey(item.optString("key"));
                // Keying by id means a repeated id replaces the earlier channel, so chalCount
                // counts distinct ids: ids 1, 2, 1 give 2.
                chals.put(chal.getId(), chal);
            }
        } catch (Exception e) {
        }
        chalCount = chals.size();
    }
}
