package app.common;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * A shape's corner treatment (kind 3): getEdgePath draws one corner of the given size into the
 * shape's path; the base draws nothing there.
 */
public class TypeSwitch extends CornerTreatment {
    public final int kind;

    public TypeSwitch(int kind) {
        this.kind = kind;
    }

    public void getEdgePath(float size, float interpolation, ShapePath shapePath) {
    }

    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
        getEdgePath(radius, interpolation, shapePath);
    }
}
