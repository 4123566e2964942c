package app.graphics;

import android.graphics.Color;

/** Colours that follow a sheet as it is pulled up. */
public final class ColorHelper {
    /** The dim behind a sheet: clear when it is down, half black when it is all the way up. */
    public static int getScrimColor(float slideOffset) {
        return Color.argb((int) (Math.max(0f, Math.min(1f, slideOffset)) * 128), 0, 0, 0);
    }
}
