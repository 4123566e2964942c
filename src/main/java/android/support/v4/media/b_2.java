package android.support.v4.media;

/** String joining of three parts. */
public final class b_2 {
    public static String c(String first, String second, String third) {
        return first + second + third;
    }
}
