package strategy;

import com.google.android.material.shape.ShapeAppearanceModel;

/** How a shape's corners are drawn. */
public interface ShapeStrategy {
    ShapeAppearanceModel.Builder applyCorners(ShapeAppearanceModel.Builder builder, float size);
}
