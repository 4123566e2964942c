/*
 * Single-method callback that receives the typeface chosen for display.
 */
package app.font;

public interface TypefaceListener
{
    void onTypefaceResolved(android.graphics.Typeface typeface);
}
