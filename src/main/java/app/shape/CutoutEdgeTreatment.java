/*
 * Draws an edge as two straight segments that meet at a point above center, with offsets taken
 * only from the radius.
 */
package app.shape;

import com.google.android.material.shape.ShapePath;

/**
 * This EdgeTreatment creates a circular cutout on the edge of a shape.
 */
public final class CutoutEdgeTreatment extends EdgeTreatment
{
    public final float radius;

    public CutoutEdgeTreatment(float f) {
        // The stored radius is 0.001 below the given value, so 10 becomes 9.999.
        this.radius = f - 0.001f;
    }

    @Override
    public final void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        // halfChord and rise both come to r·√2/2; with r = 10 each is about 7.071 and the apex y
        // is -(14.142 - 10) = -4.142, so the path runs from (center-7.071, 2.929) up to (center,
        // -4.142) and down to (center+7.071, 2.929).
        float halfChord = (float)(Math.sqrt(2.0) * (double)this.radius / 2.0);
        float rise = (float)Math.sqrt(Math.pow(this.radius, 2.0) - Math.pow(halfChord, 2.0));
        shapePath.reset(center - halfChord, (float)-(Math.sqrt(2.0) * (double)this.radius - this.radius) + rise, 270.0f, 0.0f);
        shapePath.lineTo(center, (float)-(Math.sqrt(2.0) * (double)this.radius - this.radius));
        shapePath.lineTo(center + halfChord, (float)-(Math.sqrt(2.0) * (double)this.radius - this.radius) + rise);
    }
}
