package transition;

import android.view.View;

/** The view a transition animates. */
public final class TransitionState {
    public final View view;

    public TransitionState(View view) {
        this.view = view;
    }
}
