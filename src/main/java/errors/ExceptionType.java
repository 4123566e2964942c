package errors;

import app.error.ErrorCode;

/** Failures inside the SDK that no server status stands for. */
public enum ExceptionType implements ErrorCode {
    GENERIC
}
