/*
 * Stand-in for the HTTP error of the outside framework that the SDK was built against (a
 * repackaged xUtils 2): the HTTP status, or 0 when no response came.
 */
package com.elvano.android.framework.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
