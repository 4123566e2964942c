package m;

/** The lock that guards the shared drawables while they are styled. */
public final class b_2 {
    public static final Object a = new Object();
}
