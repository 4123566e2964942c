/*
 * An animation that grows a view's height from 0 to a target as the interpolated time runs from 0
 * to 1.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Grows the screen's bottom sheet layout from no height to the given height. */
public final class ExpandAnimation extends Animation {
    public final ConversationScreen screen;
    public final View layout;
    public final int height;

    public ExpandAnimation(ConversationScreen screen, View layout, int height) {
        this.screen = screen;
        this.layout = layout;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, a target of 400 at interpolated time 0.25 gives 100; the cast truncates any
        // fraction.
        layout.getLayoutParams().height = (int) (height * interpolatedTime);
        layout.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change on every frame.
        return true;
    }
}
