/*
 * Serves as both an Animator listener and a Transition listener. On the Animator side, cancel and
 * pause write an int[2] under the transition_position tag of positionView, which can be a
 * different view from the one that moves. On the Transition side, the end puts back the
 * translation values given at construction and then unregisters the listener.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

import android.view.View;

/**
 * Follows a translation animation: when it pauses or is cut short, the position reached is kept on
 * the transition's view, so a following transition starts there; when the transition ends the
 * view gets its translation back.
 */
public final class TranslationListener extends AnimatorListenerAdapter implements Transition.TransitionListener {
    public final View view;
    public final View positionView;
    public final int startX;
    public final int startY;
    public final float translationX;
    public final float translationY;

    public TranslationListener(View view, View positionView, int startX, int startY, float translationX, float translationY) {
        this.view = view;
        this.positionView = positionView;
        this.startX = startX;
        this.startY = startY;
        this.translationX = translationX;
        this.translationY = translationY;
    }

    /**
     * The stored point is the start plus the live translation rounded to whole pixels. For
     * example, startX 100 and translationX 12.6 give 113.
     */
    private void keepPosition() {
        positionView.setTag(androidx.transition.R.id.transition_position,
                new int[]{startX + Math.round(view.getTranslationX()), startY + Math.round(view.getTranslationY())});
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        keepPosition();
    }

    @Override
    public final void onAnimationPause(Animator animation) {
        keepPosition();
    }

    @Override
    public final void onTransitionEnd(@NonNull Transition transition) {
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
        // Removing itself at the end stops this listener from being called for later runs of the
        // same Transition.
        transition.removeListener(this);
    }

    /**
     * The remaining transition callbacks need no work.
     */
    @Override
    public final void onTransitionStart(@NonNull Transition transition) {
    }

    @Override
    public final void onTransitionCancel(@NonNull Transition transition) {
    }

    @Override
    public final void onTransitionPause(@NonNull Transition transition) {
    }

    @Override
    public final void onTransitionResume(@NonNull Transition transition) {
    }
}
