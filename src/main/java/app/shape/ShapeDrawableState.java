/*
 * Shared constant state for ShapeBackgroundDrawable: the shape model, tints, scales, alpha,
 * offsets, insets and paint style. The copy constructor first sets defaults, then copies every
 * field from the other state. The model, renderer and color lists are shared by reference, while
 * padding gets its own Rect. newDrawable wraps this state in a new drawable flagged for refresh.
 */
package app.shape;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.theme.ElevationOverlay;

import com.google.android.material.shape.ShapeAppearanceModel;

import shape.ShapeBackgroundDrawable;

/**
 * Constant state shared by {@link ShapeBackgroundDrawable} drawables.
 */
public final class ShapeDrawableState extends Drawable.ConstantState {

    /**
     * Set by either constructor; copies share the same model object.
     */
    public ShapeAppearanceModel shapeModel;

    public ElevationOverlay shadowRenderer;

    public float lastWidth;

    /** The summed elevation of the drawable's view ancestors. */
    public float parentElevation;

    public ColorStateList fillTint = null;
    public ColorStateList strokeTint = null;
    /**
     * The model constructor sets SRC_IN, and the copy constructor takes the other state's mode.
     */
    public PorterDuff.Mode tintMode;
    public ColorStateList tintList;
    public ColorStateList backgroundTint;
    public boolean useTint = false;

    /**
     * Null means no padding has been set; a copied state gets its own Rect.
     */
    public Rect padding = null;

    /**
     * Both scales start at 1.0 in each constructor, meaning no scaling.
     */
    public float startScale;

    public float endScale;

    /**
     * Drawable alpha on the 0–255 scale, starting at 255, fully opaque.
     */
    public int alpha;

    public float cornerOffset = 0f;
    public float shadowX = 0f;
    public float shadowY = 0f;

    /**
     * All four insets start at zero in each constructor.
     */
    public int insetLeft = 0;
    public int insetTop = 0;
    public int insetRight = 0;
    public int insetBottom = 0;

    public Paint.Style paintStyle;

    /** Copies all values of another state. */
    public ShapeDrawableState(ShapeDrawableState other) {
        // Each default set here is later overwritten by a copy, except padding, which stays null
        // when other.padding is null.
        fillTint = null;
        strokeTint = null;
        tintList = null;
        backgroundTint = null;
        padding = null;
        startScale = 1.0f;
        endScale = 1.0f;
        alpha = 255;
        cornerOffset = 0f;
        shadowX = 0f;
        shadowY = 0f;
        insetLeft = 0;
        insetTop = 0;
        insetRight = 0;
        insetBottom = 0;
        useTint = false;
        paintStyle = Paint.Style.FILL_AND_STROKE;
        shapeModel = other.shapeModel;
        shadowRenderer = other.shadowRenderer;
        lastWidth = other.lastWidth;
        parentElevation = other.parentElevation;
        fillTint = other.fillTint;
        strokeTint = other.strokeTint;
        tintMode = other.tintMode;
        backgroundTint = other.backgroundTint;
        alpha = other.alpha;
        startScale = other.startScale;
        insetRight = other.insetRight;
        insetLeft = other.insetLeft;
        useTint = other.useTint;
        endScale = other.endScale;
        cornerOffset = other.cornerOffset;
        shadowX = other.shadowX;
        shadowY = other.shadowY;
        insetTop = other.insetTop;
        insetBottom = other.insetBottom;
        tintList = other.tintList;
        paintStyle = other.paintStyle;
        // A new Rect is made so that changing one state's padding leaves the other state's padding
        // as it was.
        if (other.padding != null) {
            padding = new Rect(other.padding);
        }
    }

    /**
     * Only the scales, alpha, tint mode, paint style and model are set here; the tints, padding,
     * offsets and insets keep their field defaults, and lastWidth and parentElevation start at 0.
     */
    public ShapeDrawableState(ShapeAppearanceModel shapeAppearanceModel) {
        startScale = 1.0f;
        endScale = 1.0f;
        alpha = 255;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        shapeModel = shapeAppearanceModel;
        shadowRenderer = null;
    }

    @Override
    public final Drawable newDrawable() {
        // Each call builds a fresh drawable on this same state object.
        final ShapeBackgroundDrawable drawable = new ShapeBackgroundDrawable(this);
        drawable.needsRefresh = true;
        return drawable;
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration changes for this state.
        return 0;
    }
}
