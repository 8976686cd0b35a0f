package app.voice;

/**
 * Playback command of a voice request. The detail page acts on all but RESUME and REPLAY.
 */
public enum PlayCtrlType {
    FAST_FORWARD,
    REWIND,
    PAUSE,
    STOP,
    RESUME,
    PLAY,
    REPLAY,
    FULL_SCREEN,
    SMALL_SCREEN,
    NEXT_EPISODE,
    PREV_EPISODE
}
