package voice;

/**
 * The app parts a voice request can target. The home screen dispatches on the ordinal (1 live, 2 VOD,
 * 3 playback) and handleAppLunch resolves a jump name with valueOf, so order and names are fixed.
 */
public enum AppType {
    ALL,
    LIVE,
    VOD,
    PLAYBACK
}
