/*
 * Listens to one row's fade-in: a cancel leaves the row fully opaque, and the end reports the add
 * finished and drops the holder from the animator's list o of rows being faded in.
 */
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Ends a row's fade in: the row is fully shown and no longer counted as animating.
 */
public final class g_2 extends AnimatorListenerAdapter {
    public final View view;
    public final ViewPropertyAnimator animator;
    public final m_2 itemAnimator;
    public final RecyclerView.ViewHolder holder;

    public g_2(View view, ViewPropertyAnimator animator, m_2 itemAnimator, RecyclerView.ViewHolder holder) {
        this.view = view;
        this.animator = animator;
        this.itemAnimator = itemAnimator;
        this.holder = holder;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The view's animator is reused for its later animations, so clearing the listener stops
        // them from calling back here.
        animator.setListener(null);
        itemAnimator.dispatchAddFinished(holder);
        itemAnimator.o.remove(holder);
    }
}
