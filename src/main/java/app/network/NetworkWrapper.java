package app.network;

import androidx.appcompat.app.d_2;

import app.error.AppException;
import app.error.ErrorCode2;
import app.http.HttpResponse;
import app.network.response.NetworkResponse;

import com.helpshift.util.l_2;
import com.helpshift.util.q_2;

import org.json.JSONObject;

/**
 * A layer around another one. Mode 0 sends nothing while the device is offline (NO_CONNECTION);
 * mode 1 turns an answer that is not 2xx into an AppException with the error code of its status;
 * the other modes hand the request and answer on as they are.
 */
public class NetworkWrapper implements Interceptor {
    public final Interceptor inner;
    public final int mode;

    public NetworkWrapper(Interceptor inner, int mode) {
        this.inner = inner;
        this.mode = mode;
    }

    @Override
    public HttpResponse interceptResponse(d_2 request) {
        if (mode == 0 && l_2.appContext != null && !q_2.g(l_2.appContext)) {
            throw AppException.wrap(null, ErrorCode2.NO_CONNECTION, "No network connection");
        }
        HttpResponse response = inner.interceptResponse(request);
        if (mode == 1 && (response.status < 200 || response.status >= 300)) {
            throw AppException.wrap(null, errorCode(response), "HTTP " + response.status);
        }
        return response;
    }

    public final NetworkResponse makeRequest(d_2 request) {
        return NetworkResponse.of(interceptResponse(request));
    }

    public final NetworkResponse execute(d_2 request) {
        return makeRequest(request);
    }

    public static ErrorCode2 errorCode(HttpResponse response) {
        switch (response.status) {
            case 304:
                return ErrorCode2.CONTENT_UNCHANGED;
            case 401:
                String reason = "";
                try {
                    reason = new JSONObject(response.body).optString("reason");
                } catch (Exception e) {
                    // a body without a reason counts as an invalid token
                }
                return "missing auth token".equals(reason) ? ErrorCode2.AUTH_TOKEN_NOT_PROVIDED : ErrorCode2.INVALID_AUTH_TOKEN;
            case 409:
                return ErrorCode2.CONVERSATION_ARCHIVED;
            case 412:
                return ErrorCode2.USER_PRE_CONDITION_FAILED;
            default:
                return response.status >= 400 && response.status < 500 ? ErrorCode2.NON_RETRIABLE : ErrorCode2.SERVER_ERROR;
        }
    }
}
