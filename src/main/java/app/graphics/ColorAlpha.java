package app.graphics;

import androidx.core.graphics.ColorUtils;

public final class ColorAlpha {
    /** The color with its alpha replaced (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
