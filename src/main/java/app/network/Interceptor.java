package app.network;

import androidx.appcompat.app.d_2;

import app.http.HttpResponse;

/**
 * One layer of a request: it hands the request on and may look at or change the answer.
 */
public interface Interceptor {
    HttpResponse interceptResponse(d_2 request);
}
