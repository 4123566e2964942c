package app.helpshift;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The operators a tag filter (Choice) may use. */
public final class SupportConstants {
    public static final Set<String> values = new HashSet<>(Arrays.asList("and", "or", "not"));
}
