package androidx.appcompat.app;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

/**
 * A font request's callback: C gets the loaded typeface, D the typeface with its fake-bold flag,
 * B the reason a load failed (f hands it on through the handler, the main thread's without one).
 * Subclasses override the ones they need.
 */
public abstract class b_2 {
    public void B(int reason) {
    }

    public void C(Typeface typeface) {
        D(typeface, false);
    }

    public void D(Typeface typeface, boolean fakeBold) {
    }

    public final void f(int reason, Handler handler) {
        (handler == null ? new Handler(Looper.getMainLooper()) : handler).post(() -> B(reason));
    }
}
