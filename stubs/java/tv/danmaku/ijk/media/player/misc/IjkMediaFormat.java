/*
 * Stand-in for ijkplayer's misc.IjkMediaFormat (see IMediaPlayer): the format of one stream, as far as the
 * stand-in player reads it from the container or playlist.
 */
package tv.danmaku.ijk.media.player.misc;

import java.util.HashMap;
import java.util.Map;

public final class IjkMediaFormat implements IMediaFormat {
    public static final String KEY_IJK_CODEC_NAME_UI = "ijk-codec-name-ui";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    public final Map<String, String> values = new HashMap<>();

    @Override
    public String getString(String name) {
        return values.get(name);
    }

    @Override
    public int getInteger(String name) {
        try {
            return Integer.parseInt(values.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
