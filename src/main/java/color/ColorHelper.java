package color;

import android.graphics.Color;

/** Colour arithmetic. */
public final class ColorHelper {
    public static int withAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
