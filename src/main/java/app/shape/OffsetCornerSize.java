/*
 * Wraps a CornerSize and adds a fixed offset. The constructor flattens nested wrappers, so target
 * is never itself an OffsetCornerSize. getCornerSize clamps the sum at zero, and equals and
 * hashCode both use target and offset.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

/**
 * {@link CornerSize} that adds a fixed offset to another corner size, never going below zero.
 */
public final class OffsetCornerSize implements CornerSize
{
    public final float offset;
    public final CornerSize target;

    /**
     * Offsets of nested wrappers are summed: new OffsetCornerSize(2, new OffsetCornerSize(3,
     * base)) stores offset 5 and target base.
     */
    public OffsetCornerSize(float f, CornerSize cornerSize) { while (cornerSize instanceof OffsetCornerSize) { f += ((OffsetCornerSize) cornerSize).offset; cornerSize = ((OffsetCornerSize) cornerSize).target; } this.target = cornerSize; this.offset = f; }

    @Override
    public final float getCornerSize(RectF rectF) {
        // A target of 4 with offset -6 gives max(0, -2) = 0.
        return Math.max(0.0f, ((CornerSize) this.target).getCornerSize(rectF) + this.offset);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof OffsetCornerSize)) {
            return false;
        }
        OffsetCornerSize other = (OffsetCornerSize) object;
        // Two wrappers are equal only when their targets are equal and their offsets match
        // exactly.
        return !this.target.equals(((OffsetCornerSize) other).target) || this.offset != ((OffsetCornerSize) other).offset ? false : true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields equals compares, in the order target then offset.
        return Arrays.hashCode(new Object[]{this.target, Float.valueOf(this.offset)});
    }
}
