package androidx.appcompat.widget;

import com.sellerex.titan.SupercellId;

/**
 * SupercellId's video window, which this build of the SDK has no screen for: it tells the native
 * side at once that the window is gone. payload is the SupercellId.
 */
public final class m1_2 implements Runnable {
    public final Object payload;

    public m1_2(Object target, Object payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        ((SupercellId) this.payload).windowDidDismiss();
    }
}
