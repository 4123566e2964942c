package com.linecorp.linesdk;

/**
 * LINE SDK stand-in: why an API call failed, with the HTTP status (-1 when none came back).
 */
public class LineApiError {
    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    @Override
    public String toString() {
        return httpResponseCode + " " + message;
    }
}
