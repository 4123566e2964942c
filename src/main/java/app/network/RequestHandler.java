package app.network;

import androidx.appcompat.app.d_2;

import app.http.FaqJsonResponse;

/** One layer of a request chain: it hands the request on and may change it or its answer. */
public interface RequestHandler {
    FaqJsonResponse intercept(d_2 request);
}
