package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealEndListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;

    public RevealEndListener(CircularRevealWidget revealView) {
        this.revealView = revealView;
    }

    /**
     * After the animation, the radius is set to Float.MAX_VALUE, and the info is passed back through
     * setRevealInfo so the view receives the change.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        CircularRevealWidget.RevealInfo revealInfo = this.revealView.getRevealInfo();
        revealInfo.radius = Float.MAX_VALUE;
        this.revealView.setRevealInfo(revealInfo);
    }
}
