/*
 * Stand-in for ijkplayer's IjkMediaPlayer (see IMediaPlayer). It decodes and draws nothing: it opens the
 * URL it is given (MediaSource fetches it, through the "http_proxy" format option when one is set, as
 * ffmpeg does), then reports prepared, duration, video size and tracks, lets the position advance with
 * the clock at the set speed, reports buffering while a piece it needs is still being fetched, and
 * reports completion at the end. Listeners run on the looper of the thread that created the player.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final String TAG = "IjkMediaPlayer";

    private final Handler events;
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ijk-io");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> options = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private final Set<Integer> requested = new HashSet<>();
    private final Runnable tick = this::onTick;
    private String dataSource;
    private MediaSource source;
    private int generation;
    private int bufferSerial;
    private boolean prepared;
    private boolean playing;
    private boolean buffering;
    private long basePos;
    private long baseTime;
    private float speed = 1f;
    private int selectedAudio = -1;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        events = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** The stand-in has no native libraries to load. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** Native profiling does not exist in the stand-in. */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options of every category share one map keyed by name, so the category is ignored and a
     * same-named option set in two categories overwrites the first, unlike ijkplayer, which hands
     * each option to its own native category; only start-on-prepared and http_proxy are read back.
     */
    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(name, String.valueOf(value));
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        dataSource = uri.toString();
        updateHeader(headers);
    }

    @Override
    public void updateHeader(Map<String, String> headers) {
        synchronized (this.headers) {
            this.headers.clear();
            if (headers != null) this.headers.putAll(headers);
        }
    }

    @Override
    public void prepareAsync() {
        final int gen = generation;
        final String url = dataSource;
        final Proxy proxy = proxy();
        io.execute(() -> {
            try {
                MediaSource opened = MediaSource.open(url, headers, proxy);
                post(gen, () -> onOpened(opened));
            } catch (Exception e) {
                Log.w(TAG, "cannot open " + url, e);
                int extra = e instanceof MediaSource.UnsupportedMediaException ? MEDIA_ERROR_UNSUPPORTED : MEDIA_ERROR_IO;
                post(gen, () -> error(extra));
            }
        });
    }

    private void onOpened(MediaSource opened) {
        source = opened;
        prepared = true;
        basePos = 0;
        selectedAudio = firstTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        // The sample aspect ratio is always reported as 1:1 here, whereas ijkplayer reports the
        // stream's own ratio.
        if (opened.width > 0 && sizeListener != null) sizeListener.onVideoSizeChanged(this, opened.width, opened.height, 1, 1);
        if (preparedListener != null) preparedListener.onPrepared(this);
        if (!"0".equals(options.get("start-on-prepared"))) start();
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (getDuration() > 0 && basePos >= getDuration()) basePos = 0;
        playing = true;
        baseTime = SystemClock.uptimeMillis();
        if (!buffering) scheduleTick();
    }

    @Override
    public void pause() {
        if (!playing) return;
        basePos = getCurrentPosition();
        playing = false;
        events.removeCallbacks(tick);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
        generation++;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) return;
        long duration = getDuration();
        basePos = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        baseTime = SystemClock.uptimeMillis();
        events.removeCallbacks(tick);
        requested.clear();
        int piece = source.pieceAt(basePos);
        if (!source.isFetched(piece)) {
            buffer(piece);
            return;
        }
        if (buffering) {
            bufferSerial++;
            buffering = false;
            info(MEDIA_INFO_BUFFERING_END);
        }
        if (playing) scheduleTick();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing || buffering) return basePos;
        long pos = basePos + (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        return getDuration() > 0 ? Math.min(pos, getDuration()) : pos;
    }

    @Override
    public long getDuration() {
        return source == null ? 0 : source.durationMs;
    }

    @Override
    public int getVideoWidth() {
        return source == null ? 0 : source.width;
    }

    @Override
    public int getVideoHeight() {
        return source == null ? 0 : source.height;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        basePos = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        this.speed = speed;
        if (playing && !buffering) scheduleTick();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return source == null ? null : source.tracks.toArray(new IjkTrackInfo[0]);
    }

    /**
     * Only audio tracks can be selected: a video or timed-text index passed to selectTrack is
     * ignored, and getSelectedTrack gives the first track of those types, whereas ijkplayer
     * selects any track type natively.
     */
    public int getSelectedTrack(int trackType) {
        return trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO ? selectedAudio : firstTrack(trackType);
    }

    public void selectTrack(int track) {
        if (source != null && track >= 0 && track < source.tracks.size()
                && source.tracks.get(track).getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            selectedAudio = track;
        }
    }

    @Override
    public void release() {
        reset();
        io.shutdownNow();
        preparedListener = null;
        completionListener = null;
        sizeListener = null;
        errorListener = null;
        infoListener = null;
    }

    @Override
    public void reset() {
        generation++;
        events.removeCallbacksAndMessages(null);
        requested.clear();
        source = null;
        prepared = playing = buffering = false;
        basePos = 0;
        speed = 1f;
        selectedAudio = -1;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    private void onTick() {
        if (!playing || buffering) return;
        long pos = getCurrentPosition();
        if (getDuration() > 0 && pos >= getDuration()) {
            playing = false;
            basePos = getDuration();
            if (completionListener != null) completionListener.onCompletion(this);
            return;
        }
        int piece = source.pieceAt(pos);
        if (!source.isFetched(piece)) {
            buffer(piece);
            return;
        }
        scheduleTick();
    }

    /** Wakes at the end of the current piece, and fetches the next piece meanwhile. */
    private void scheduleTick() {
        events.removeCallbacks(tick);
        long pos = getCurrentPosition();
        int next = source.pieceAt(pos) + 1;
        final MediaSource s = source;
        if (next < s.pieceCount() && requested.add(next)) {
            io.execute(() -> {
                try {
                    s.fetch(next);
                } catch (IOException e) {
                    Log.w(TAG, "prefetch failed", e);
                }
            });
        }
        long end = Math.max(source.pieceEnd(pos), pos + 1);
        events.postDelayed(tick, Math.max(1, (long) Math.ceil((end - pos) / speed)));
    }

    /** Holds the position until the piece has arrived. */
    private void buffer(int piece) {
        basePos = getCurrentPosition();
        final int serial = ++bufferSerial;
        final int gen = generation;
        final MediaSource s = source;
        if (!buffering) {
            buffering = true;
            info(MEDIA_INFO_BUFFERING_START);
        }
        io.execute(() -> {
            try {
                s.fetch(piece);
                post(gen, () -> {
                    if (serial != bufferSerial) return;
                    buffering = false;
                    baseTime = SystemClock.uptimeMillis();
                    info(MEDIA_INFO_BUFFERING_END);
                    if (playing) scheduleTick();
                });
            } catch (IOException e) {
                Log.w(TAG, "fetch failed", e);
                post(gen, () -> error(MEDIA_ERROR_IO));
            }
        });
    }

    /**
     * Only MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END are ever sent; ijkplayer also
     * sends MEDIA_INFO_VIDEO_RENDERING_START when its first frame is drawn, which never happens
     * here.
     */
    private void info(int what) {
        if (infoListener != null) infoListener.onInfo(this, what, 0);
    }

    /** As ijkplayer does, an error the listener does not handle ends in completion. */
    private void error(int extra) {
        events.removeCallbacks(tick);
        playing = buffering = false;
        if ((errorListener == null || !errorListener.onError(this, MEDIA_ERROR_UNKNOWN, extra)) && completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    private void post(int gen, Runnable r) {
        events.post(() -> {
            if (gen == generation) r.run();
        });
    }

    private int firstTrack(int trackType) {
        if (source == null) return -1;
        for (int i = 0; i < source.tracks.size(); i++) {
            if (source.tracks.get(i).getTrackType() == trackType) return i;
        }
        return -1;
    }

    private Proxy proxy() {
        String value = options.get("http_proxy");
        if (value == null || value.isEmpty()) return null;
        URI uri = URI.create(value.contains("://") ? value : "http://" + value);
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 80));
    }
}
