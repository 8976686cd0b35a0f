package common;

import com.android.ygq.kankantv.R;
import com.utils.AppMain;

/**
 * Shared static helpers: string builders, a linear blend and the home kind-tag table.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Blends from start towards end by weight, starting at base: base + weight * (end - start).
     */
    public static float interpolate(float end, float start, float weight, float base) {
        return base + weight * (end - start);
    }

    /**
     * Home kind tags (the home_kind_tag a home button carries) and the string holding each one's
     * server type id.
     */
    private static final String[] KIND_NAMES = {"dy", "dsj", "yy", "netflix", "dsn", "bdx"};
    private static final int[] KIND_NUMBERS = {R.string.home_kind_tag_dy, R.string.home_kind_tag_dsj,
            R.string.home_kind_tag_yy, R.string.home_kind_tag_netflix, R.string.home_kind_tag_dsn,
            R.string.home_kind_tag_bdx};

    /** Indexes of the kind table, for nameOf and numberOf. */
    public static int[] ids() {
        int[] ids = new int[KIND_NAMES.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return ids;
    }

    public static String nameOf(int id) {
        return KIND_NAMES[id];
    }

    /** The server type id of the kind; throws NumberFormatException if its string is not a number. */
    public static int numberOf(int id) {
        return Integer.parseInt(AppMain.ctx().getString(KIND_NUMBERS[id]));
    }
}
