/*
 * Collapses a view by rewriting its layout height on each frame, from the height passed in when
 * the animation is initialized down to zero.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks a view from its height at the start to nothing.
 */
public final class ViewHeightAnimation extends Animation {
    public final View view;
    public int startHeight;

    public ViewHeightAnimation(View view) {
        this.view = view;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        startHeight = height;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolated time 0.25 with a start height of 200, the view is 150 pixels tall; the
        // layout request applies the new height.
        view.getLayoutParams().height = (int) (startHeight * (1 - interpolatedTime));
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
