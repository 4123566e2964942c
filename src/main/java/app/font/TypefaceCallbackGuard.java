/*
 * Forwards a font-load outcome to a TypefaceListener unless cancelled is set. On success the
 * loaded typeface is passed on; on failure the typeface given at construction is passed instead,
 * so the listener receives one either way.
 */
package app.font;

public final class TypefaceCallbackGuard extends androidx.appcompat.app.b_2
{
    public final app.font.TypefaceListener callback;
    public final android.graphics.Typeface typeface;

    public boolean cancelled;

    public TypefaceCallbackGuard(app.font.TypefaceListener callback, android.graphics.Typeface typeface)
    {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public final void D(android.graphics.Typeface typeface, boolean fakeBold)
    {
        if (!cancelled)
        {
            callback.onTypefaceResolved(typeface);
        }
    }

    @Override
    public final void B(int reason)
    {
        if (!cancelled)
        {
            callback.onTypefaceResolved(typeface);
        }
    }
}
