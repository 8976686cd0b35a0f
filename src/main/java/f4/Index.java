package f4;

/**
 * An index of a key (see app.keys.Triple).
 */
public final class Index {
    public final int value;

    public Index(int value) {
        this.value = value;
    }
}
