package app.network;

import androidx.appcompat.app.d_2;

import app.http.FaqJsonResponse;
import app.http.HttpResponse;

/** A request layer that answers makeRequest; as a RequestHandler it gives the same answer. */
public interface NetworkClient extends RequestHandler {
    HttpResponse makeRequest(d_2 request);

    @Override
    default FaqJsonResponse intercept(d_2 request) {
        HttpResponse response = makeRequest(request);
        return response instanceof FaqJsonResponse ? (FaqJsonResponse) response
                : new FaqJsonResponse(response.status, response.body, response.headers);
    }
}
