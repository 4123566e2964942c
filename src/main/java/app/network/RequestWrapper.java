/*
 * A NetworkClient around a RequestHandler. makeRequest may check before sending, forwards to
 * inner.intercept, and may check the status after; any kind other than 0 or 1 passes the request
 * through unchanged. Through NetworkClient's default intercept it can sit inside another layer, as
 * SubmitRequest.send nests two of them around a NetworkWrapper.
 */
package app.network;

import androidx.appcompat.app.d_2;

import app.error.AppException;
import app.error.ErrorCode2;
import app.http.HttpResponse;

import com.helpshift.util.l_2;
import com.helpshift.util.q_2;

/**
 * Kind 0 refuses to send while the device is offline (NO_CONNECTION, so the caller may retry);
 * kind 1 turns an answer outside 2xx into an AppException that carries its status.
 */
public final class RequestWrapper implements NetworkClient {
    public final RequestHandler inner;
    public final int kind;

    public RequestWrapper(RequestHandler inner, int kind) {
        this.inner = inner;
        this.kind = kind;
    }

    @Override
    public final HttpResponse makeRequest(d_2 request) {
        // When l_2.appContext is null the check is skipped and the request goes out.
        if (kind == 0 && l_2.appContext != null && !q_2.g(l_2.appContext)) {
            throw AppException.wrap(null, ErrorCode2.NO_CONNECTION, "No network connection");
        }
        // With kind 0 a non-2xx answer is returned as it is, not thrown.
        HttpResponse response = inner.intercept(request);
        if (kind == 1 && (response.status < 200 || response.status >= 300)) {
            throw AppException.wrap(null, errorCode(response.status), "Request failed with status " + response.status);
        }
        return response;
    }

    /**
     * Unlike NetworkWrapper.errorCode, 404 and 410 get their own codes, 401 is always
     * INVALID_AUTH_TOKEN, and 409 or 412 fall to the default. So 422 gives NON_RETRIABLE, while
     * 503 or a 1xx status gives SERVER_ERROR.
     */
    public static ErrorCode2 errorCode(int status) {
        switch (status) {
            case 304:
                return ErrorCode2.CONTENT_UNCHANGED;
            case 401:
                return ErrorCode2.INVALID_AUTH_TOKEN;
            case 404:
                return ErrorCode2.CONTENT_NOT_FOUND;
            case 410:
                return ErrorCode2.CONVERSATION_REOPEN_EXPIRED;
            default:
                return status >= 400 && status < 500 ? ErrorCode2.NON_RETRIABLE : ErrorCode2.SERVER_ERROR;
        }
    }
}
