package voice;

/**
 * Meaning of one recognized sentence. The dispatchers switch on the ordinal, so the order is fixed:
 * 2 titles found, 3 jump to an app, 4 a number (live channel or episode), 6 channel not found,
 * 8 play control. MEAN_CHAL_NAME and MEAN_SEEK are not produced by MeanParser (a named channel
 * is a title, a seek is a play control).
 */
public enum MeanType {
    MEAN_UNKNOWN,
    MEAN_NO_TITLE,
    MEAN_TITLE,
    MEAN_JUMP_APP,
    MEAN_NUM,
    MEAN_CHAL_NAME,
    MEAN_NO_CHAL,
    MEAN_SEEK,
    MEAN_PLAY_CTRL
}
