package com.helpshift.util;

/** Two values kept together, such as a status and its data or the ends of a range. */
public final class r_2<A, B> {
    public final A a;
    public final B b;

    public r_2(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
