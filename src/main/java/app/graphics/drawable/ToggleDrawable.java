/*
 * Abstract Drawable that is also a Drawable.Callback, so a concrete subclass must supply both the
 * drawing and the callback methods.
 */
package app.graphics.drawable;

import android.graphics.drawable.Drawable;

public abstract class ToggleDrawable extends Drawable implements Drawable.Callback {
    public final void setAnimating(boolean animating) {
        throw null;
    }
}
