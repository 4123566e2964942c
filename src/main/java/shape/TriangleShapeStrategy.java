/*
 * Implements ShapeStrategy by putting a triangular edge treatment on every corner of the Material
 * shape builder, then setting all corner sizes to the given size.
 */
package shape;

import com.google.android.material.shape.ShapeAppearanceModel;

import app.shape.TriangleEdgeTreatment;
import strategy.ShapeStrategy;

/** Cut (triangular) corners. */
public final class TriangleShapeStrategy implements ShapeStrategy {
    @Override
    public final ShapeAppearanceModel.Builder applyCorners(ShapeAppearanceModel.Builder builder, float size) {
        return builder.setAllCorners(new TriangleEdgeTreatment()).setAllCornerSizes(size);
    }
}
