package androidx.appcompat.widget;

import app.chat.ui.JumpButtonScrollListener;

/**
 * A task of the given kind on its target: 9 tells the chat screen's scroll listener that the last
 * message is in view.
 */
public final class f_2 implements Runnable {
    public final int kind;
    public final Object target;

    public f_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 9) {
            ((JumpButtonScrollListener) target).listener.onScrolledToBottom();
            return;
        }
        throw new IllegalArgumentException("Unknown task kind " + kind);
    }
}
