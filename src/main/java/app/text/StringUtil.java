package app.text;

/** A builder for log text. */
public final class StringUtil {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
