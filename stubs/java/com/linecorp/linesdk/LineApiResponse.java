/*
 * Holds a value or an error; success means only a null error, and getErrorData gives a success a
 * made-up 200 "OK" error.
 */
package com.linecorp.linesdk;

/**
 * LINE SDK stand-in: the outcome of an API call, its value or its error.
 */
public class LineApiResponse<R> {
    private final R responseData;
    private final LineApiError errorData;
    private final boolean networkError;

    private LineApiResponse(R responseData, LineApiError errorData, boolean networkError) {
        this.responseData = responseData;
        this.errorData = errorData;
        this.networkError = networkError;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(responseData, null, false);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiError errorData, boolean networkError) {
        return new LineApiResponse<>(null, errorData, networkError);
    }

    public boolean isSuccess() {
        return errorData == null;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public R getResponseData() {
        return responseData;
    }

    /** The error; a success has none, which reads as status 200. */
    public LineApiError getErrorData() {
        return errorData == null ? new LineApiError(200, "OK") : errorData;
    }

    @Override
    public String toString() {
        return isSuccess() ? "success " + responseData : "error " + errorData;
    }
}
