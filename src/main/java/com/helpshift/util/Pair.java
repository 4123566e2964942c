/*
 * Holds two values in final public fields f and s, set once at construction.
 */
package com.helpshift.util;

public class Pair<F, S> {
    public final F f;
    public final S s;

    public Pair(F f, S s) {
        this.f = f;
        this.s = s;
    }
}
