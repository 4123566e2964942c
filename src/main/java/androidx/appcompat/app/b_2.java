package androidx.appcompat.app;

import android.graphics.Typeface;

/**
 * A font request's callback: C gets the loaded typeface, D the typeface with its fake-bold flag,
 * B the reason a load failed. Subclasses override the ones they need.
 */
public abstract class b_2 {
    public void B(int reason) {
    }

    public void C(Typeface typeface) {
        D(typeface, false);
    }

    public void D(Typeface typeface, boolean fakeBold) {
    }
}
