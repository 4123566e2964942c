/*
 * Sets a view's visibility around an animator, depending on whether the view is being shown or
 * hidden.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final boolean visible;
    public final View view;

    public VisibilityAnimatorListener(boolean visible, View view) {
        this.visible = visible;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Hiding waits for the end, so the view stays on screen while it animates out. INVISIBLE
        // keeps its layout space.
        if (!this.visible) {
            this.view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Showing happens at the start, so the view is visible for the whole animation.
        if (this.visible) {
            this.view.setVisibility(View.VISIBLE);
        }
    }
}
