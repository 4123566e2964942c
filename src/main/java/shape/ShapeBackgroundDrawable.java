/*
 * Draws a rounded rectangle over the drawable's bounds, taking everything from the shared
 * ShapeDrawableState. The colour is the fill tint's colour for the current drawable state (0 when
 * there is no tint), passed through the shadow renderer for the parent elevation when a renderer
 * is set. Its alpha is then scaled by the state's alpha. Setters change the state and invalidate,
 * so the next draw uses the change, and getConstantState hands out that same state object.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.shape.ShapeDrawableState;

/**
 * A view background in the shape of its state's model (its corner radius), filled with the state's
 * fill colour, lightened by the elevation overlay as the view's ancestors rise.
 */
public final class ShapeBackgroundDrawable extends Drawable {
    public final ShapeDrawableState drawableState;
    public boolean needsRefresh;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeBackgroundDrawable(ShapeDrawableState state) {
        this.drawableState = state;
    }

    public final void setCornerRadius(float radius) {
        drawableState.shapeModel = drawableState.shapeModel.withCornerSize(radius);
        invalidateSelf();
    }

    /** Recolours the fill for the current parent elevation. */
    public final void updateElevation() {
        needsRefresh = true;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        int color = drawableState.fillTint == null ? 0 : drawableState.fillTint.getColorForState(getState(), drawableState.fillTint.getDefaultColor());
        if (drawableState.shadowRenderer != null) {
            color = drawableState.shadowRenderer.withElevation(color, drawableState.parentElevation);
        }
        paint.setColor(color);
        // Combines the colour's own alpha with the drawable alpha, overriding what setColor set:
        // colour alpha 128 with state alpha 255 gives 128, with state alpha 0 gives 0.
        paint.setAlpha((color >>> 24) * drawableState.alpha / 255);
        RectF bounds = new RectF(getBounds());
        // Only the top-left corner size is read, so all four corners are drawn with that single
        // radius whatever the model says for the others.
        float radius = drawableState.shapeModel.getTopLeftCornerSize().getCornerSize(bounds);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        needsRefresh = false;
    }

    @Override
    public final void setAlpha(int alpha) {
        drawableState.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final ConstantState getConstantState() {
        return drawableState;
    }
}
