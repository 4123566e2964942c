/*
 * Draws a badge shape with a centered text label, shifted sideways so it stays inside the window's
 * visible display frame. BadgeLayoutListener fills layoutX and displayFrame when the anchor view
 * is laid out. getOffsetX compares those values with the drawable bounds to get a horizontal
 * shift, which draw applies to the whole canvas. buildTextShape moves the cutout edge by the
 * negated shift, clamped to the straight part of the edge. The shape is rebuilt only in
 * onBoundsChange, so changes to cornerRadius or the layout data reach the shape at the next bounds
 * change.
 */
package app.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import app.shape.CutoutEdgeTreatment;
import app.shape.MaterialShapeDrawable;
import app.shape.OffsetEdgeTreatment;
import app.shape.ShapeAppearanceBuilder;
import app.shape.ShapeAppearanceModel;

import com.google.android.material.internal.v_2;
import com.google.android.material.internal.w_2;

public final class BadgeDrawable extends MaterialShapeDrawable implements v_2
{
    public final Context context;
    public final Paint.FontMetrics fontMetrics;
    public final w_2 textHelper;

    public final BadgeLayoutListener layoutListener;

    public final Rect displayFrame;

    public CharSequence text;
    public int edgeOffset;
    public int layoutX;
    public int cornerRadius;
    public int horizontalPadding;
    public int minHeight;
    public int minWidth;

    public BadgeDrawable(Context context, int defStyleRes)
    {
        super(context, null, 0, defStyleRes);
        fontMetrics = new Paint.FontMetrics();
        textHelper = new w_2(this);

        layoutListener = new BadgeLayoutListener(this);
        displayFrame = new Rect();

        this.context = context;
        textHelper.a.density = context.getResources().getDisplayMetrics().density;
        // Center alignment makes the x passed to drawText the middle of the text rather than its
        // left edge.
        textHelper.a.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        ShapeAppearanceModel model = drawableState.shapeAppearanceModel;
        ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder(model);
        // The model is rebuilt on every bounds change because the offset from getOffsetX depends
        // on the new bounds.
        builder.edgeTreatment = buildTextShape();
        setShapeAppearanceModel(new ShapeAppearanceModel(builder));
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Shifts x by getOffsetX and y upward by (√2−1)·cornerRadius; for example, cornerRadius 10
        // moves the drawing up by about 4.14 px.
        canvas.translate(getOffsetX(), (float) -(Math.sqrt(2) * cornerRadius - cornerRadius));

        super.draw(canvas);

        if (text != null)
        {
            Rect bounds = getBounds();
            float centerCircleY = (float) bounds.centerY();
            float centerCircleX = (float) bounds.centerX();

            TextPaint textPaint = textHelper.a;
            textPaint.getFontMetrics(fontMetrics);
            // Ascent is negative and descent positive, so subtracting their mean centers the
            // glyphs vertically; with ascent -20 and descent 6 the baseline is centerY + 7.
            int baseLine = (int) (centerCircleY - (fontMetrics.ascent + fontMetrics.descent) / 2f);

            if (textHelper.f != null) {
                textPaint.drawableState = getState();
                textHelper.f.c(context, textHelper.a, textHelper.b);
            }

            canvas.drawText(text, 0, text.length(), centerCircleX, baseLine, textPaint);
        }
        // Undoes the translate so later drawing on the same canvas is not shifted.
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.max(textHelper.a.getTextSize(), minHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        float textWidth = text == null ? 0 : textHelper.a(text.toString());
        // Text width plus padding on both sides, but at least minWidth; padding 6 and text width
        // 20 give 32.
        return (int) Math.max(horizontalPadding * 2 + textWidth, minWidth);
    }

    @Override
    public void a() {
        invalidateSelf();
    }

    public float getOffsetX() {
        // A negative value means the badge's right edge, placed at layoutX plus edgeOffset, would
        // pass displayFrame.right, so it is pulled left. For example, 1080 − 40 − 1050 − 0 = -10
        // moves it 10 px left. A positive value means the left edge would fall left of
        // displayFrame.left. Otherwise no shift is needed.
        if (displayFrame.right - getBounds().right - layoutX - edgeOffset < 0)
            return displayFrame.right - getBounds().right - layoutX - edgeOffset;
        else if (displayFrame.left - getBounds().left - layoutX + edgeOffset > 0)
            return displayFrame.left - getBounds().left - layoutX + edgeOffset;
        else
            return 0;
    }

    public OffsetEdgeTreatment buildTextShape() {
        // Negated relative to the shift draw applies to the canvas.
        float offsetX = -getOffsetX();
        float width = (float) getBounds().width();
        // Half the edge length left after the √2·r cutout; width 100 and r 10 give about 42.9,
        // which bounds the offset on both sides.
        float textCurveLength = (float) ((width - Math.sqrt(2) * cornerRadius) / 2);

        offsetX = Math.max(offsetX, -textCurveLength);
        offsetX = Math.min(offsetX, textCurveLength);

        return new OffsetEdgeTreatment(
                new CutoutEdgeTreatment(
                        cornerRadius
                ),
                offsetX
        );
    }
}
