package app.subconfig;

/**
 * Shared subtitle configuration of the player page.
 */
public final class SubtitleConfig {
    private static final SubtitleConfig INSTANCE = new SubtitleConfig();

    private SubtitleConfig() {
    }

    public static SubtitleConfig getInstance() {
        return INSTANCE;
    }
}
