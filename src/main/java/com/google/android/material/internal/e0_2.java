package com.google.android.material.internal;

/** A view's padding, start and end instead of left and right. */
public final class e0_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    public e0_2(int start, int top, int end, int bottom) {
        this.a = start;
        this.b = top;
        this.c = end;
        this.d = bottom;
    }

    public e0_2(e0_2 other) {
        this(other.a, other.b, other.c, other.d);
    }
}
