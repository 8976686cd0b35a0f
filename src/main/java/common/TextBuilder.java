package common;

/**
 * Shared static helpers: string builders and a linear blend.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Blends from b towards a by weight w, starting at c: c + w * (a - b).
     */
    public static float interpolate(float a, float b, float w, float c) {
        return c + w * (a - b);
    }
}
