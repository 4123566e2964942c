/*
 * A span that makes the text it covers both draw and measure in one given typeface.
 */
package app.typeface;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** A text span drawn in the SDK's configured typeface. */
public final class TypefaceHelper extends MetricAffectingSpan {
    public final Typeface typeface;

    public TypefaceHelper(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * Setting the typeface while measuring too keeps line widths matched to the drawn glyphs.
     */
    @Override
    public final void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
