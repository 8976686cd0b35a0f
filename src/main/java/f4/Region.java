package f4;

/**
 * A region of a key (see app.keys.Triple); compared by identity.
 */
public final class Region {
}
