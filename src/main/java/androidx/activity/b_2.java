package androidx.activity;

import app.backoff.RetryPolicy;
import app.chat.ui.JumpButtonScrollListener;
import app.core.ConfigValues;

import com.helpshift.util.l_2;

/**
 * A task of the given kind on its target: 8 logs the game's user in (a ConfigValues), 9 installs
 * the retry policy that decides which failed requests are sent again, 10 tells the chat screen's
 * scroll listener that the list is scrolled up from its last message.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                ConfigValues user = (ConfigValues) target;
                l_2.core.userManager.login(user.appId, user.platform, user.domain);
                return;
            case 9:
                l_2.core.platform.retryPolicy = (RetryPolicy) target;
                return;
            case 10:
                ((JumpButtonScrollListener) target).listener.onScrolledUp();
                return;
            default:
                throw new IllegalArgumentException("Unknown task kind " + kind);
        }
    }
}
