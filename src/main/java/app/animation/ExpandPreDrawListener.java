/*
 * Runs once on the view's next pre-draw pass. If the behavior's field a equals the stored target
 * state, it passes the stored a_2 widget, the view, widget.a() and false to the behavior's t.
 */
package app.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.transformation.ExpandableBehavior;

import v0.a_2;

public final class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final int targetState;
    public final ExpandableBehavior behavior;
    public final a_2 expandedState;

    public ExpandPreDrawListener(ExpandableBehavior expandableBehavior, View view, int targetState, a_2 expandableState) {
        this.behavior = expandableBehavior;
        this.view = view;
        this.targetState = targetState;
        this.expandedState = expandableState;
    }

    @Override
    public final boolean onPreDraw() {
        // The listener is removed before the state check, so it runs on exactly one pass whether
        // or not t is called.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.behavior.a == this.targetState) {
            a_2 widget = this.expandedState;
            ExpandableBehavior expandableBehavior = this.behavior;
            // The a_2 instance is cast to View here, so it must also be a View.
            expandableBehavior.t((View) widget, this.view, widget.a(), false);
        }
        // Returning false cancels this drawing pass, so the frame is drawn on a later pass.
        return false;
    }
}
