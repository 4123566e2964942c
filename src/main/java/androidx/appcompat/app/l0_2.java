package androidx.appcompat.app;

/** A handler of the given kind, bound to its owner. */
public final class l0_2 {
    public final int kind;
    public final Object target;

    public l0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
