/*
 * Converts between epoch milliseconds and the server's text timestamps, for example
 * 1970-01-01T00:00:01.500Z and 1500; parsing and formatting each build a fresh UTC formatter
 * through dateFormat().
 */
package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server's time format, in UTC.
 */
public final class TimeUtils {
    public static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static final SimpleDateFormat dateFormat = dateFormat();

    public static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        // The Z in the pattern is a quoted literal, so the zone comes only from this setting.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static long parseTime(String value) {
        return parseTimestamp(value);
    }

    public static String format(long epochMillis) {
        return dateFormat().format(new Date(epochMillis));
    }

    /** Epoch milliseconds of a server time; 0 for a value that does not parse. */
    public static long parseTimestamp(String value) {
        try {
            return dateFormat().parse(value).getTime();
        } catch (ParseException | RuntimeException e) {
            // A null value also ends here, because parsing it throws a runtime exception.
            return 0L;
        }
    }
}
