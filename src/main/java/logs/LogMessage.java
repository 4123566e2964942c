/*
 * Holds one stored log line as six strings; Logger.log fills timestamp and level with decimal text
 * and extras with a JSON array's text.
 */
package logs;

/** One stored log line, kept for error reports. */
public final class LogMessage {
    public final String timestamp;
    public final String level;
    public final String message;
    public final String stackTrace;
    public final String extras;
    public final String sdkVersion;

    public LogMessage(String timestamp, String level, String message, String stackTrace, String extras, String sdkVersion) {
        this.timestamp = timestamp;
        this.level = level;
        this.message = message;
        this.stackTrace = stackTrace;
        this.extras = extras;
        this.sdkVersion = sdkVersion;
    }
}
