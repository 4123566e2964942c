/*
 * Holds two boolean flags compared by value; a() returns a new pair built by the copy constructor,
 * so the copy and this pair can change apart.
 */
package app.conversation3;

import com.helpshift.util.e_2;

public final class BooleanPair implements e_2 {
    public boolean first;
    public boolean second;

    @Override
    public final boolean equals(Object obj) {
        final BooleanPair other = (BooleanPair) obj;
        // Equal only when both flags match; a null argument gives false.
        return other != null && other.first == first && other.second == second;
    }

    public BooleanPair() {
        this(false, false);
    }

    public BooleanPair(final BooleanPair v) {
        this(v.first, v.second);
    }

    public BooleanPair(final boolean v1, final boolean v2) {
        this.first = v1;
        this.second = v2;
    }

    @Override
    public final Object a() {
        return new BooleanPair(this);
    }
}
