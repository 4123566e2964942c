/*
 * Stores a loaded typeface on the TextAppearance, restyled with its textStyle, and forwards it to
 * the delegate; on failure it forwards the reason. Both paths set useFallback, so later fetchFont
 * calls on that appearance return the stored typeface without loading again.
 */
package app.font;

public final class AppearanceFontCallback extends androidx.appcompat.app.b_2
{
    public final androidx.appcompat.app.b_2 delegate;
    public final app.font.TextAppearance appearance;

    public AppearanceFontCallback(app.font.TextAppearance appearance, androidx.appcompat.app.b_2 delegate)
    {
        this.appearance = appearance;
        this.delegate = delegate;
    }

    @Override
    public final void C(android.graphics.Typeface typeface)
    {
        appearance.typeface = android.graphics.Typeface.create(typeface, appearance.textStyle);
        appearance.useFallback = true;
        delegate.D(appearance.typeface, false);
    }

    @Override
    public final void B(int reason)
    {
        appearance.useFallback = true;
        delegate.B(reason);
    }
}
