package app.error;

/** The kind of failure an AppException reports. */
public interface ErrorCode {
}
