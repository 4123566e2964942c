package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import t0.f_2;
import t0.g_2;

public final class RevealEndListener extends AnimatorListenerAdapter {
    public final g_2 revealView;

    public RevealEndListener(g_2 revealView) {
        this.revealView = revealView;
    }

    /**
     * After the animation, c is set to Float.MAX_VALUE, and the info is passed back through
     * setRevealInfo so the view receives the change.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        f_2 revealInfo = this.revealView.getRevealInfo();
        revealInfo.c = Float.MAX_VALUE;
        this.revealView.setRevealInfo(revealInfo);
    }
}
