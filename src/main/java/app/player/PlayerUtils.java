package app.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class PlayerUtils {
    private PlayerUtils() {
    }

    /** The ijkplayer behind mp, or null when mp is some other player or null. */
    public static IjkMediaPlayer toIjkPlayer(IMediaPlayer mp) {
        return mp instanceof IjkMediaPlayer ? (IjkMediaPlayer) mp : null;
    }
}
