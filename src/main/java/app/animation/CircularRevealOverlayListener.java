/*
 * Shows a drawable over a circular-reveal widget only while an animator runs. It is attached when
 * the animation starts and detached when it ends.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class CircularRevealOverlayListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;
    public final Drawable overlayDrawable;

    public CircularRevealOverlayListener(CircularRevealWidget revealView, Drawable drawable) {
        this.revealView = revealView;
        this.overlayDrawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Setting null removes the overlay. Animator also calls onAnimationEnd after a cancel, so
        // a cancelled reveal does not leave the drawable behind.
        this.revealView.setCircularRevealOverlayDrawable(null);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.revealView.setCircularRevealOverlayDrawable(this.overlayDrawable);
    }
}
