package subtitle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.ygq.kankantv.R;
import com.blankj.utilcode.util.SPUtils;
import com.linklib.utils.MLog;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subtitle settings: the chosen font and background colours, kept in the "SUBTITLE_SP" store, and
 * the download of a subtitle file for the player.
 */
public final class SubtitlePrefs {
    private static final String TAG = "SubtitlePrefs";
    private static final String SP_NAME = "SUBTITLE_SP", FONT_KEY = "sub_font_color", BG_KEY = "sub_background_color";
    /** DetailFragment's ADD_SUB: the file path arrives under R.string.sub_src_path. */
    private static final int ADD_SUB = 61;
    private static SubtitlePrefs instance;
    /** Only the latest load reports its file, so a slow earlier download cannot replace it. */
    private final AtomicInteger loadSeq = new AtomicInteger();

    public static synchronized SubtitlePrefs getInstance() {
        if (instance == null) {
            instance = new SubtitlePrefs();
        }
        return instance;
    }

    /** The saved font colour ("#AARRGGBB" form), "" when none is saved. */
    public String getFontColor() {
        return SPUtils.getInstance(SP_NAME).getString(FONT_KEY, "");
    }

    public String getBackgroundColor() {
        return SPUtils.getInstance(SP_NAME).getString(BG_KEY, "");
    }

    /** Keeps the font colour and shows it on view (may be null). */
    public void saveFontColor(String color, SimpleSubtitleView view) {
        SPUtils.getInstance(SP_NAME).put(FONT_KEY, color);
        if (view != null) {
            view.setTextColor(Color.parseColor(color));
        }
    }

    public void saveBackgroundColor(String color, SimpleSubtitleView view) {
        SPUtils.getInstance(SP_NAME).put(BG_KEY, color);
        if (view != null) {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    /** Shows the kept colours on view; an unset colour leaves the view's own. */
    public void applyTo(SimpleSubtitleView view) {
        if (view == null) {
            return;
        }
        String font = getFontColor(), bg = getBackgroundColor();
        if (!TextUtils.isEmpty(font)) {
            view.setTextColor(Color.parseColor(font));
        }
        if (!TextUtils.isEmpty(bg)) {
            view.setBackgroundColor(Color.parseColor(bg));
        }
    }

    /**
     * Fetches the subtitle at url (http(s) is downloaded into the cache dir, anything else is taken
     * as a local path) off the UI thread, then sends ADD_SUB to h with the file path. An empty url
     * or a failed download sends nothing.
     */
    public void loadSubtitle(Context context, final String url, final Handler h) {
        if (context == null || h == null || TextUtils.isEmpty(url)) {
            return;
        }
        final int seq = loadSeq.incrementAndGet();
        final String key = context.getString(R.string.sub_src_path);
        final File dir = context.getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = url.startsWith("http") ? download(url, dir) : url;
                if (path == null || seq != loadSeq.get()) {
                    return;
                }
                Bundle data = new Bundle();
                data.putString(key, path);
                Message msg = h.obtainMessage(ADD_SUB);
                msg.setData(data);
                h.sendMessage(msg);
            }
        }, "subtitle-load").start();
    }

    /** Saves url to dir/subtitle.&lt;ext of url&gt; and returns its path, or null on failure. */
    private static String download(String url, File dir) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        File file = new File(dir, "subtitle" + (dot >= 0 ? name.substring(dot) : ".srt"));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MLog.e(TAG, "subtitle http " + conn.getResponseCode() + " " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            MLog.e(TAG, "subtitle load failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String lastSegment(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
