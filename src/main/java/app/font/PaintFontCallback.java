/*
 * Used by TextAppearance.applyToPaint. When a typeface arrives through D, it reapplies typeface,
 * synthetic bold and skew, and text size to the held paint, then passes the same arguments to the
 * delegate. Failures arriving through B are forwarded unchanged.
 */
package app.font;

public final class PaintFontCallback extends androidx.appcompat.app.b_2
{
    public final androidx.appcompat.app.b_2 delegate;
    public final android.text.TextPaint paint;
    public final app.font.TextAppearance appearance;

    public PaintFontCallback(app.font.TextAppearance appearance, android.text.TextPaint paint, androidx.appcompat.app.b_2 delegate)
    {
        this.appearance = appearance;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void D(android.graphics.Typeface typeface, boolean fakeBold)
    {
        appearance.applyTypefaceToPaint(paint, typeface);
        delegate.D(typeface, fakeBold);
    }

    @Override
    public final void B(int reason)
    {
        delegate.B(reason);
    }
}
