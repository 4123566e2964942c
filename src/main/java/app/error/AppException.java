/*
 * Runtime exception that carries an ErrorCode and a message alongside its cause. wrap avoids
 * nesting one AppException inside another: it reuses the inner cause and fills a null code or
 * message from the wrapped instance. Other exceptions get DefaultErrorCode.GENERIC when no code is
 * given.
 */
package app.error;

@SuppressWarnings({ "ThrowableResultOfMethodCallIgnored", "InstanceVariableNamingConvention" })
public final class AppException extends RuntimeException {

    public final Exception cause;
    public final ErrorCode errorCode;
    public final String message;

    public AppException(Exception cause, ErrorCode errorCode, String message) {
        super(message, cause);
        this.cause = cause;
        this.errorCode = errorCode;
        this.message = message;
    }

    public static AppException wrap(Exception ex, ErrorCode errorCode, String message) {
        final Exception exception;

        if (ex instanceof AppException) {
            AppException appException = ((AppException) ex);
            // The new exception takes the inner cause, not the AppException itself.
            exception = appException.cause;
            if (errorCode == null) {
                errorCode = appException.errorCode;
            }
            if (message == null) {
                message = appException.message;
            }
        } else {
            exception = ex;
            if (errorCode == null) {
                errorCode = DefaultErrorCode.GENERIC;
            }
        }
        return new AppException(exception, errorCode, message);
    }

    public final int getCode() {
        // Only an ErrorCode2 carries a numeric code; every other code gives 0.
        return errorCode instanceof ErrorCode2 ? ((ErrorCode2) errorCode).code : 0;
    }
}
