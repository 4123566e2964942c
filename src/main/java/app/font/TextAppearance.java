/*
 * Reads a text appearance style resource into fields and applies it to a TextPaint: typeface,
 * synthetic bold and italic, size, color and shadow. A typeface is first resolved synchronously
 * from the font family name or the typeface index. If a font resource is set, it is then loaded
 * through FontLoader, with callbacks that update the stored typeface and the paint when it
 * arrives. useFallback and typeface are the mutable state shared with AppearanceFontCallback. Once
 * useFallback is set, fetchFont hands back the current typeface immediately.
 */
package app.font;

import android.content.Context;

import androidx.appcompat.app.i0_2;

import app.chat.FontLoader;

import com.google.android.material.R;

public final class TextAppearance
{
    public final float textSize;
    public final android.content.res.ColorStateList textColor;
    public final android.content.res.ColorStateList shadowColor;
    public final String fontFamily;
    public final float shadowDx, shadowDy, shadowRadius;
    public final int textStyle;
    public final int typefaceIndex;
    public final int fontResId;

    public boolean useFallback = false;
    public android.graphics.Typeface typeface;

    public TextAppearance(Context context, int resId)
    {
        var a = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        this.textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0);
        this.textColor = i0_2.p(context, a, R.styleable.TextAppearance_android_textColor);
        i0_2.p(context, a, R.styleable.TextAppearance_android_textColorHint);
        i0_2.p(context, a, R.styleable.TextAppearance_android_textColorLink);
        this.textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // The default 1 selects sans-serif in resolveTypeface when no font family is given.
        this.typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // The app-level fontFamily attribute wins over android:fontFamily when present. fontResId
        // is 0 when the chosen attribute is not a resource reference, and fetchFont treats that as
        // nothing to load.
        int fontFamilyId = R.styleable.TextAppearance_fontFamily;
        if (!a.hasValue(fontFamilyId))
            fontFamilyId = R.styleable.TextAppearance_android_fontFamily;
        this.fontResId = a.getResourceId(fontFamilyId, 0);
        this.fontFamily = a.getString(fontFamilyId);
        a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = i0_2.p(context, a, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        this.shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        this.shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);
        // The TypedArray is recycled only after the last attribute has been read from it.
        a.recycle();
    }

    /**
     * Fills typeface only while it is null: first by fontFamily name, then from typefaceIndex,
     * where 1, 2 and 3 give sans-serif, serif and monospace and any other value the default
     * family, each with textStyle applied. A typeface already set, such as one from a finished
     * font load, is kept.
     */
    public final void resolveTypeface()
    {
        if (this.typeface == null && fontFamily != null)
        {
            this.typeface = android.graphics.Typeface.create(this.fontFamily, this.textStyle);
        }

        if (this.typeface == null)
        {
            android.graphics.Typeface base;
            switch (typefaceIndex)
            {
                case 1:
                    base = android.graphics.Typeface.SANS_SERIF;
                    break;

                case 2:
                    base = android.graphics.Typeface.SERIF;
                    break;

                case 3:
                    base = android.graphics.Typeface.MONOSPACE;
                    break;

                default:
                    base = android.graphics.Typeface.DEFAULT;
                    break;
            }

            this.typeface = android.graphics.Typeface.create(base, this.textStyle);
        }
    }

    /**
     * The resolved typeface is applied immediately so the paint is usable before any font load
     * finishes; fetchFont may replace it later through PaintFontCallback. Color and shadow follow
     * the paint's drawableState, defaulting to black text and a transparent shadow when the
     * appearance defines none.
     */
    public final void applyToPaint(Context context, android.text.TextPaint paint, androidx.appcompat.app.b_2 callback)
    {
        resolveTypeface();
        applyTypefaceToPaint(paint, this.typeface);
        fetchFont(context, new app.font.PaintFontCallback(this, paint, callback));

        android.content.res.ColorStateList colorStateList = this.textColor;
        int color = (colorStateList != null)
                ? colorStateList.getColorForState(paint.drawableState, colorStateList.getDefaultColor())
                : android.graphics.Color.BLACK;
        paint.setColor(color);

        paint.setShadowLayer(
                this.shadowRadius,
                this.shadowDx,
                this.shadowDy,
                (this.shadowColor != null)
                        ? this.shadowColor.getColorForState(
                        paint.drawableState,
                        this.shadowColor.getDefaultColor())
                        : android.graphics.Color.TRANSPARENT
        );
    }

    public final void applyTypefaceToPaint(android.text.TextPaint paint, android.graphics.Typeface tf)
    {
        paint.setTypeface(tf);

        // Style bits requested but not provided by the typeface itself
        int bold = this.textStyle & ~tf.getStyle();

        // For example, textStyle BOLD_ITALIC on a plain typeface gives fake bold and a -0.25 skew,
        // while on a bold typeface only the skew remains.
        paint.setFakeBoldText((bold & android.graphics.Typeface.BOLD) != 0);

        paint.setTextSkewX(
                (bold & android.graphics.Typeface.ITALIC) != 0
                        ? -0.25f
                        : 0f
        );

        paint.setTextSize(this.textSize);
    }

    /**
     * A fontResId of 0 forces fallback, so the resolved typeface goes straight to callback.D with
     * true. Otherwise loading goes through AppearanceFontCallback so the result is stored here. A
     * restricted context calls the wrapper's f with -4 instead of loading.
     */
    public final void fetchFont(Context context, androidx.appcompat.app.b_2 callback)
    {
        this.resolveTypeface();
        int fontId = this.fontResId;
        if (fontId == 0) this.useFallback = true;

        if (this.useFallback)
        {
            callback.D(this.typeface, true);
            return;
        }

        try
        {
            androidx.appcompat.app.b_2 wrappedCallback = new app.font.AppearanceFontCallback(this, callback);

            if (context.isRestricted())
            {
                wrappedCallback.f(-4, null);
            }
            else
            {
                FontLoader.loadFont(
                        context,
                        fontId,
                        new android.util.TypedValue(),
                        0,
                        wrappedCallback,
                        false
                );
            }
        }
        catch (android.content.res.Resources.NotFoundException e)
        {
            // A missing font resource reports reason 1 and any other exception reports -3. Both
            // set useFallback, so later calls do not retry the load.
            this.useFallback = true;
            callback.B(1);
        }
        catch (Exception e)
        {
            this.useFallback = true;
            callback.B(-3);
        }
    }
}
