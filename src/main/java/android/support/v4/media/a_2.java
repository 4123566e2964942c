package android.support.v4.media;

/** String building: appends two parts to a builder and returns the text. */
public final class a_2 {
    public static String a(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
