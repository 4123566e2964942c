package androidx.appcompat.app;

/** String joining. */
public final class e_2 {
    public static String c(String first, String second) {
        return first + second;
    }
}
