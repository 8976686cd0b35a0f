/*
 * Static helpers that start log StringBuilders; withNumber("id ", 7, ";") gives "id 7;", ready for
 * more appends.
 */
package text;

/**
 * Builders for log text.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder withNumber(String start, int number, String end) {
        return new StringBuilder(start).append(number).append(end);
    }
}
