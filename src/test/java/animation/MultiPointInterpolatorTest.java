/*
 * Checks the interpolation table: inputs between points blend linearly, and inputs below 0 or
 * above 1 clamp to the end values.
 */
package animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiPointInterpolatorTest {
    static final class Table extends MultiPointInterpolator {
        Table() {
            super(new float[] {0f, 0.5f, 0.6f, 1f});
        }
    }

    @Test
    public void interpolatesBetweenPointsAndClampsAtTheEnds() {
        Table table = new Table();
        assertEquals(0f, table.getInterpolation(-0.5f), 0f);
        assertEquals(0f, table.getInterpolation(0f), 0f);
        // Four values make three equal segments of width 1/3. 1/6 is the middle of the first,
        // giving (0 + 0.5) / 2 = 0.25; 0.5 and 5/6 likewise give 0.55 and 0.8.
        assertEquals(0.25f, table.getInterpolation(1f / 6f), 1e-5f);
        assertEquals(0.55f, table.getInterpolation(0.5f), 1e-5f);
        assertEquals(0.8f, table.getInterpolation(5f / 6f), 1e-5f);
        assertEquals(1f, table.getInterpolation(1f), 0f);
        assertEquals(1f, table.getInterpolation(2f), 0f);
    }
}
