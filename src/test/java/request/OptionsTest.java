/*
 * Checks that options fall back to their defaults until set, that merging copies values across,
 * and that the disk-cache digest and equality follow the values set. QUALITY supplies its own
 * digest updater, while FORMAT is built with Option.of.
 */
package request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private static final Option<Integer> QUALITY = new Option<>("quality", 90,
            (key, value, digest) -> {
                digest.update(key);
                digest.update(ByteBuffer.allocate(4).putInt(value).array());
            });
    private static final Option<String> FORMAT = Option.of("format", "png");

    private static byte[] digest(Options options) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void setReadMergeAndDigest() throws Exception {
        Options options = new Options();
        assertEquals(90, (int) options.get(QUALITY));
        assertEquals("png", options.get(FORMAT));
        // Setting FORMAT to null stores null, so get no longer returns the png default.
        options.set(QUALITY, 50).set(FORMAT, null);
        assertEquals(50, (int) options.get(QUALITY));
        assertNull(options.get(FORMAT));

        Options other = new Options().set(QUALITY, 70);
        byte[] before = digest(options);
        // putAll overwrites QUALITY with 70 but leaves FORMAT null, since other never set it.
        options.putAll(other);
        assertEquals(70, (int) options.get(QUALITY));
        assertNull(options.get(FORMAT));
        assertFalse(java.util.Arrays.equals(before, digest(options)));
        // The digests match with or without FORMAT set to jpg, so an option made with Option.of
        // adds nothing to the digest.
        assertArrayEquals(digest(new Options().set(QUALITY, 70)), digest(new Options().set(QUALITY, 70).set(FORMAT, "jpg")));
        assertEquals(new Options().set(QUALITY, 1), new Options().set(QUALITY, 1));
    }

    @Test
    public void optionsAreKeyedByNameAndNeedOne() {
        // Options compare by name alone, so differing defaults of 1 and 90 still make them equal
        // and give them the same hash code.
        assertEquals(Option.of("quality", 1), QUALITY);
        assertEquals(QUALITY.hashCode(), Option.of("quality", 2).hashCode());
        // Both an empty name and a null name are rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Option.of("", 1));
        assertThrows(IllegalArgumentException.class, () -> Option.of(null, 1));
    }
}
