/*
 * Plays a path through an ijkplayer and sizes a black render view to the video. setVideoPath
 * parses the path and calls openVideo, which releases any old player, builds a new one with the
 * codec options from PlayerSettings and, when acceleration is on, an HTTP proxy. It then wires the
 * view's own listeners and prepares asynchronously. currentState follows the player and
 * targetState records what the caller last asked for. A start() or seekTo() that comes while the
 * player is preparing is stored and applied in the prepared callback. The view's own listeners
 * update the state first and then pass each event to the caller's listener.
 */
package com.models.vod.views.medias;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.MkcpPlayer.network.ProxyConfig;
import com.utils.AppMain;

import java.util.Map;

import app.player.PlayerUtils;
import app.util.PlayerSettings;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Video view over the ijkplayer. It opens a path with the player settings, remembers a seek or start
 * asked for before the player is prepared, and sizes its render view by the aspect-ratio mode.
 */
public class IjkVideoView extends FrameLayout {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    public String tag = "IjkVideoView";
    public int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    public IRenderView renderView;
    public PlayerSettings settings;
    public IMediaPlayer mediaPlayer;
    /** Request headers for every player opened (DetailFragment sets them on a token refresh). */
    public Map<String, String> headers;
    private Uri uri;
    /**
     * currentState is what the player is doing now; targetState is what the caller last asked for,
     * and it outlives a reopen.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A position in ms asked for while the player could not seek yet. 0 means none, so the
     * prepared callback skips the seek.
     */
    private int seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        settings = new PlayerSettings(context);
        renderView = new BlankRenderView(context);
        // The child is given the whole frame, but its onMeasure may shrink it to the ratio, and
        // CENTER gravity then places the smaller box in the middle.
        addView(renderView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        renderView.setAspectRatio(aspectRatio);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // A seek stored for the previous path is dropped here; a seekTo() made after this call is
        // kept until the player is prepared.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) return;
        // false keeps targetState, so a start() asked for before the path changed still starts the
        // new player once it is prepared.
        release(false);
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", settings.getUsingMediaCodec() ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", settings.getUsingMediaCodecAutoRotate() ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change",
                settings.getMediaCodecHandleResolutionChange() ? 1 : 0);
        // The player does not play once prepared; playback begins only through start(), either
        // from the caller or from the prepared callback when targetState is PLAYING.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        // With playback acceleration on, PlayUrlPreparer has started the local proxy and made the URL
        // for it, so the player fetches through that proxy.
        if (AppMain.isPlaybackAccelerationEnabled()) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_proxy", "http://" + ProxyConfig.INSTANCE.proxyAddress());
        }
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        mediaPlayer = player;
        player.setDataSource(getContext(), uri, headers);
        player.prepareAsync();
        // PREPARING makes isInPlaybackState() false, so start() and seekTo() only record what they
        // are asked until onPrepared.
        currentState = STATE_PREPARING;
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state is PREPARED before the caller's listener runs, so that listener can call
            // seekTo() or start() directly. A direct seekTo() clears seekWhenPrepared, so the seek
            // is not repeated below.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            // The seek is made before start. For example, seekTo(30000) while preparing stores
            // 30000; here seekTo(30000) reaches the player and the stored value goes back to 0.
            if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
            if (targetState == STATE_PLAYING) start();
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            renderView.setVideoSize(width, height);
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            // With targetState no longer PLAYING, a later path opened with setVideoPath does not
            // start by itself until start() is called again.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // The event counts as handled only when a caller's listener exists and returns true.
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    /** After the caller's listener, the view's own handling only logs: the error is kept as the state. */
    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.w(tag, "Error: " + what + "," + extra);
            // ERROR makes isInPlaybackState() false, so later start, pause, seek and position
            // calls reach no player until a new path is opened.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) onErrorListener.onError(mp, what, extra);
            // true is returned whatever the caller's listener returns.
            return true;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    private boolean isInPlaybackState() {
        // The player can take commands only when it is PREPARED, PLAYING, PAUSED or
        // PLAYBACK_COMPLETED.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // targetState is set even when the player is not ready; this is how a start asked for
        // during preparing is kept.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pausing a player that is not playing leaves currentState as it is, but the wish to stay
        // paused is still recorded.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // A second deferred seek replaces the first; only the last position is applied when
            // the player is prepared.
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Returns 0 for the position and -1 for the duration while there is no prepared player.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    /**
     * Keeps uri and any pending seek; when there is no player, nothing changes at all.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /** Forgets the path, a pending seek and the player state, so nothing reopens by itself. */
    public void resetState() {
        // mediaPlayer is not touched here; only the path, the pending seek and the two states are
        // cleared.
        uri = null;
        seekWhenPrepared = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public void stopAndRelease(boolean clearTargetState) {
        // The player is stopped before release(clearTargetState) resets and frees it.
        if (mediaPlayer != null) mediaPlayer.stop();
        release(clearTargetState);
    }

    public void release() {
        release(true);
    }

    /**
     * With no player this does nothing, so the states stay as they were.
     */
    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) targetState = STATE_IDLE;
        }
    }

    public ITrackInfo[] getTrackInfo() {
        // Returns null while no player exists.
        return mediaPlayer == null ? null : mediaPlayer.getTrackInfo();
    }

    /** Index of the audio track playing now, or -1. */
    public int getSelectedTrack() {
        IjkMediaPlayer player = PlayerUtils.toIjkPlayer(mediaPlayer);
        // Returns -1 whenever toIjkPlayer gives null.
        return player == null ? -1 : player.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    public void setSpeed(float speed) {
        IjkMediaPlayer player = PlayerUtils.toIjkPlayer(mediaPlayer);
        if (player != null) player.setSpeed(speed);
    }

    /** A blank (black) render view: nothing is decoded, so only the video's place is laid out. */
    private static final class BlankRenderView extends View implements IRenderView {
        private int videoWidth;
        private int videoHeight;
        private int aspectRatio;

        BlankRenderView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }

        @Override
        public void setAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The fixed modes use their own ratio, and fit and wrap modes use the video's ratio
            // once its size is known. Ratio 0, used for fill and match modes or before the size is
            // known, keeps the full size given by the parent.
            float ratio = aspectRatio == AR_16_9_FIT_PARENT ? 16f / 9f
                    : aspectRatio == AR_4_3_FIT_PARENT ? 4f / 3f
                    : aspectRatio == AR_21_9_FIT_PARENT ? 21f / 9f
                    : (aspectRatio == AR_ASPECT_FIT_PARENT || aspectRatio == AR_ASPECT_WRAP_CONTENT) && videoWidth > 0 && videoHeight > 0
                    ? (float) videoWidth / videoHeight : 0f;
            if (ratio > 0 && width > 0 && height > 0) {
                // If the box is wider than the ratio allows, the width is cut; otherwise the
                // height is. For a 1920x1080 box, 4:3 gives 1440x1080 and 21:9 gives 1920x823.
                if (width > height * ratio) {
                    width = Math.round(height * ratio);
                } else {
                    height = Math.round(width / ratio);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
