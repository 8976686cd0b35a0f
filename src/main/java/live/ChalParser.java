/*
 * Parses the live channel reply into a kind list and a map from kind name to its channels, then
 * resets the cursor fields. A reply whose code is not 0 yields no kinds. parse rebuilds every
 * field on each call, so one parser can be reused for a new reply; anything read before an error
 * is kept.
 */
package live;

import androidx.collection.ArrayMap;

import com.datas.live.Chal;
import com.datas.live.Kind;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the live channel list (1-1-4):
 * {"code": 0, "data": [{"name": kind, "chals": [{"id": 1, "name": ..., "url": ...}]}]}.
 * The cursor starts at the first channel of the first kind.
 */
public class ChalParser {
    public ArrayMap<String, ArrayList<Chal>> chalsByKind = new ArrayMap<>();
    public ArrayList<Kind> kinds = new ArrayList<>();
    public int chalIndex;
    public int playKindIndex;
    public int kindIndex;
    /** Channels in the current kind. */
    public int chalCount;
    public int chalTotal;

    public void parse(String json) {
        chalsByKind = new ArrayMap<>();
        kinds = new ArrayList<>();
        chalIndex = playKindIndex = kindIndex = chalCount = chalTotal = 0;
        try {
            JSONObject root = new JSONObject(json);
            JSONArray list = root.optInt("code", -1) == 0 ? root.optJSONArray("data") : null;
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Kind kind = new Kind();
                kind.setName(item.optString("name"));
                // A kind that compares equal to one already kept is skipped along with its
                // channels, so the first entry under a name wins.
                if (kinds.contains(kind)) {
                    continue;
                }
                ArrayList<Chal> chals = new ArrayList<>();
                JSONArray chalArr = item.optJSONArray("chals");
                for (int j = 0; chalArr != null && j < chalArr.length(); j++) {
                    JSONObject c = chalArr.getJSONObject(j);
                    Chal chal = new Chal();
                    chal.setId(c.optInt("id"));
                    chal.setName(c.optString("name"));
                    chal.setUrl(c.optString("url"));
                    chals.add(chal);
                }
                kinds.add(kind);
                chalsByKind.put(kind.getName(), chals);
                chalTotal += chals.size();
            }
        } catch (Exception e) {
        }
        // kindIndex is 0 here, so chalCount is the first kind's channel count; for example kinds A
        // (3 channels) and B (5 channels) give chalCount 3 and chalTotal 8.
        chalCount = kinds.isEmpty() ? 0 : chalsByKind.get(kinds.get(kindIndex).getName()).size();
    }
}
