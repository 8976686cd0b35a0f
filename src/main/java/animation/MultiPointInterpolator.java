/*
 * Maps an animation fraction onto a curve given as evenly spaced samples: the input selects the
 * segment between two neighbouring samples and is blended across it, and inputs at or beyond 0 and
 * 1 return exactly 0 and 1.
 */
package animation;

import common.TextBuilder;

import android.view.animation.Interpolator;

public abstract class MultiPointInterpolator implements Interpolator {
  public final float[] values;
  public final float step;

  public MultiPointInterpolator(float[] values) {
    this.values = values;
    // The table needs at least two values, since step divides by length minus one and a segment
    // needs two ends.
    this.step = 1.0F / (values.length - 1);
  }

  @Override
  public final float getInterpolation(float input) {
    if (input >= 1.0F) {
      return 1.0F;
    } else if (input <= 0.0F) {
      return 0.0F;
    } else {
      // Pick the table segment the input falls into and blend its two end values.
      int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
      float quantized = position * step;
      float diff = input - quantized;
      // Example: five values give step 0.25, and input 0.6 gives position 2, quantized 0.5, diff
      // 0.1 and weight 0.4.
      float weight = diff / step;
      return TextBuilder.interpolate(values[position + 1], values[position], weight, values[position]);
    }
  }
}
