package listener;

import android.util.SparseArray;

import com.datas.playback.EpgObj;

public interface EpgListener {
    /** The programmes of the requested kind and date (by position), or null when the request had no keys. */
    void onEpgLoaded(SparseArray<EpgObj> epgs);
}
