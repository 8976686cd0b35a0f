package ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * One reusable scale animator for the home buttons: the focus listener sets the holders' end
 * values, retargets the animator and starts it.
 */
public class ScaleAnimUtils {
    public float focusScaleX = 1.2f;
    public float focusScaleY = 1.2f;
    public float normalScaleX = 1.0f;
    public float normalScaleY = 1.0f;
    public PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
    public PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);
    public ObjectAnimator animator = new ObjectAnimator();

    public ScaleAnimUtils() {
        animator.setDuration(150);
        animator.setValues(scaleXHolder, scaleYHolder);
    }
}
