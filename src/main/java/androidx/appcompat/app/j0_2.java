package androidx.appcompat.app;

import app.chat.ui.JumpButtonScrollListener;

/**
 * A task of the given kind on its target: 6 tells the chat screen's scroll listener that the list
 * reached its top.
 */
public final class j0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public j0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 6) {
            ((JumpButtonScrollListener) target).listener.onScrolledToTop();
            return;
        }
        throw new IllegalArgumentException("Unknown task kind " + kind);
    }
}
