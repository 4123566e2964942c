package app.shape;

import com.google.android.material.shape.ShapePath;

/**
 * Draws one edge of a shape into a {@link ShapePath}.
 */
public class EdgeTreatment {

    /**
     * Returns whether this is a {@link CutoutEdgeTreatment}.
     */
    public boolean isEdgeTreatment() {
        return this instanceof CutoutEdgeTreatment;
    }

    public void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        // The default edge is a straight line to the far end; center and interpolation are
        // ignored.
        shapePath.lineTo(length, 0.0f);
    }
}
