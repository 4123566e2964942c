/*
 * Draws one filled rounded rectangle in a stored area. updateBounds recomputes that area from the
 * bounds, shrinking it by CardPadding's shadow padding when compat padding is on, and draw paints
 * it with the stored corner radius.
 */
package card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A card's rounded background, inset by the room its shadow takes when compat padding is on. */
public final class CardBackgroundDrawable extends Drawable {
    /**
     * Changing these fields does not move the area; call updateBounds(null) afterwards.
     */
    public float elevation;
    public float cornerRadius;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();

    public CardBackgroundDrawable(int color, float cornerRadius) {
        this.cornerRadius = cornerRadius;
        paint.setColor(color);
    }

    /** Recomputes the filled area from the given bounds, or the current ones when null. */
    public final void updateBounds(Rect bounds) {
        Rect b = bounds == null ? getBounds() : bounds;
        area.set(b);
        // Example: elevation 4, radius 8 and corner overlap prevented give a corner inset of about
        // 2.34, so h ≈ 6.34 and v ≈ 8.34. A 100 by 100 bounds becomes roughly 6.34..93.66 across
        // and 8.34..91.66 down.
        if (useCompatPadding) {
            float h = CardPadding.horizontalPadding(elevation, cornerRadius, preventCornerOverlap);
            float v = CardPadding.verticalPadding(elevation, cornerRadius, preventCornerOverlap);
            area.inset(h, v);
        }
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        updateBounds(bounds);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawRoundRect(area, cornerRadius, cornerRadius, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
