/*
 * Collects EPG entries from a Gson JsonReader: each parseItem call consumes one object and stores
 * it under the next key, so keys run 0, 1, 2 and count equals the items parsed so far.
 */
package epg;

import android.util.SparseArray;

import com.datas.playback.EpgObj;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/** Reads EPG items {"title": ..., "start": epoch s, "end": epoch s} one at a time, keyed by position. */
public class EpgParser {
    public SparseArray<EpgObj> epgs;
    public int count;

    /**
     * The capacity only sizes the array at start; it does not limit how many items are stored.
     */
    public EpgParser(int capacity) {
        epgs = new SparseArray<>(capacity);
    }

    public void parseItem(JsonReader reader) throws IOException {
        EpgObj epg = new EpgObj();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "title":
                    epg.setTitle(reader.nextString());
                    break;
                case "start":
                    epg.setStart(reader.nextLong());
                    break;
                case "end":
                    epg.setEnd(reader.nextLong());
                    break;
                // Unknown keys are skipped whole, so the reader stays placed on the next name.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        epgs.put(count++, epg);
    }
}
