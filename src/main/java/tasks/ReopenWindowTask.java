package tasks;

import com.sellerex.titan.SupercellId;

/**
 * SupercellId's reopened window, which this build of the SDK has no screen for: it tells the
 * native side at once that the window is gone. payload is the SupercellId.
 */
public final class ReopenWindowTask implements Runnable {
    public final Object payload;

    public ReopenWindowTask(Object target, Object payload, int kind) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        ((SupercellId) this.payload).windowDidDismiss();
    }
}
