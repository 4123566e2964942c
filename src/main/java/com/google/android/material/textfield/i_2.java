package com.google.android.material.textfield;

/**
 * A drop-down field's state: a.i says whether its list is showing, and a.g() turns its end icon
 * with it.
 */
public final class i_2 {
    public final State a = new State();

    public static final class State {
        public boolean i;

        public void g(boolean showing) {
            i = showing;
        }
    }
}
