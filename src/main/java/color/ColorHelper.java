/*
 * Colour helper; withAlpha hands color and alpha to ColorAlpha.withAlpha.
 */
package color;

import app.graphics.ColorAlpha;

/** Colour arithmetic. */
public final class ColorHelper {
    public static int withAlpha(int color, int alpha) {
        return ColorAlpha.withAlpha(color, alpha);
    }
}
