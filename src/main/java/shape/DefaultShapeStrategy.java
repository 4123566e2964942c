/*
 * Implements ShapeStrategy by giving every corner of the Material shape builder the rounded corner
 * family at the given size, returning the same builder.
 */
package shape;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import strategy.ShapeStrategy;

/** Rounded corners. */
public final class DefaultShapeStrategy implements ShapeStrategy {
    @Override
    public final ShapeAppearanceModel.Builder applyCorners(ShapeAppearanceModel.Builder builder, float size) {
        return builder.setAllCorners(CornerFamily.ROUNDED, size);
    }
}
