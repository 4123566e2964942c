package androidx.fragment.app;

import android.animation.Animator;
import android.view.View;

/** The animation a fragment's view is running: the animated view (a) and its animator (b). */
public final class g_2 {
    public View a;
    public Animator b;
}
