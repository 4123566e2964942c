package app.format;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date formats for the texts the person types and reads, in the SDK's language. */
public final class DateFormatHelper {
    public static SimpleDateFormat forPattern(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }
}
