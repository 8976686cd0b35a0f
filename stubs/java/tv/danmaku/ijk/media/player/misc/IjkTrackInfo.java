/*
 * Stand-in for ijkplayer's misc.IjkTrackInfo (see IMediaPlayer).
 */
package tv.danmaku.ijk.media.player.misc;

public final class IjkTrackInfo implements ITrackInfo {
    private final int trackType;
    private final String language;
    private final IjkMediaFormat format = new IjkMediaFormat();

    public IjkTrackInfo(int trackType, String language, String codec) {
        this.trackType = trackType;
        this.language = language == null || language.isEmpty() ? "und" : language;
        format.values.put(IjkMediaFormat.KEY_IJK_CODEC_NAME_UI, codec);
    }

    @Override
    public IjkMediaFormat getFormat() {
        return format;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public String getInfoInline() {
        // Unlike ijkplayer, every type gives only type, codec name and language; ijkplayer adds
        // bitrate and resolution for video, and bitrate and sample rate for audio.
        String type = trackType == MEDIA_TRACK_TYPE_VIDEO ? "VIDEO" : trackType == MEDIA_TRACK_TYPE_AUDIO ? "AUDIO"
                : trackType == MEDIA_TRACK_TYPE_TIMEDTEXT ? "TIMEDTEXT" : "UNKNOWN";
        return type + ", " + format.getString(IjkMediaFormat.KEY_IJK_CODEC_NAME_UI) + ", " + language;
    }
}
