package androidx.appcompat.app;

/** String joining and linear interpolation. */
public final class e_2 {
    public static String c(String first, String second) {
        return first + second;
    }

    /** (upper - lower) × fraction + start: the point at fraction between lower and upper, from start. */
    public static float a(float upper, float lower, float fraction, float start) {
        return (upper - lower) * fraction + start;
    }
}
