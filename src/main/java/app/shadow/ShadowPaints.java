/*
 * Holds the paints, path and alpha-scaled colors for drawing a shadow. The constructor builds the
 * paints and applies opaque black as the base color. setBaseColor derives start, middle and end
 * colors with alphas 68, 20 and 0 and gives mainPaint the start color.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import app.graphics.ColorAlpha;

public final class ShadowPaints {
    public static final int[] PENUMBRA_COLORS = new int[4];
    public static final float[] PENUMBRA_STOPS = { 0.0f, 0.0f, 0.5f, 1.0f };
    public static final int[] SPOT_COLORS = new int[3];
    public static final float[] SPOT_STOPS = { 0.0f, 0.5f, 1.0f };
    public int endAlpha;
    public int middleAlpha;
    public final Paint mainPaint;
    public final Paint blurPaint;
    public final Paint edgePaint;
    public final Path path;
    public Paint clearPaint;
    public int startAlpha;

    public ShadowPaints() {
        this.path = new Path();
        (this.clearPaint = new Paint()).setColor(0);
        this.mainPaint = new Paint();
        (this.edgePaint = new Paint(4)).setStyle(Paint.Style.FILL);
        this.blurPaint = new Paint(this.edgePaint);
        setBaseColor(-16777216);
    }

    /**
     * Call again after changing the base color, because the three alpha fields and mainPaint are
     * only refreshed here.
     */
    public final void setBaseColor(int color) {
        this.startAlpha = ColorAlpha.withAlpha(color, 68);
        this.middleAlpha = ColorAlpha.withAlpha(color, 20);
        this.endAlpha = ColorAlpha.withAlpha(color, 0);
        this.mainPaint.setColor(this.startAlpha);
    }
}
