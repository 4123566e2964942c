package app.util;

/** A builder for a route path. */
public final class FaqKeys {
    public static StringBuilder buildPath(String start) {
        return new StringBuilder(start);
    }
}
