/*
 * Draws a straight diagonal across a corner, from (0, interpolation·size) to (interpolation·size,
 * 0).
 */
package app.shape;

import app.common.TypeSwitch;

import com.google.android.material.shape.ShapePath;

public final class TriangleEdgeTreatment extends TypeSwitch
{
    public float sideLength;

    public TriangleEdgeTreatment() {
        super(3);
        this.sideLength = -1.0f;
    }

    @Override
    public final void getEdgePath(float size, float interpolation, ShapePath shapePath) {
        shapePath.reset(0.0f, interpolation * size, 180.0f, 90.0f);
        double d = size;
        // sin 90° is 1 and sin 0° is 0, so with size 10 and interpolation 0.5 the line runs from
        // the start (0, 5) to (5, 0).
        shapePath.lineTo((float)(Math.sin(Math.toRadians(90.0f)) * (double)interpolation * d), (float)(Math.sin(Math.toRadians(0.0f)) * (double)interpolation * d));
    }
}
