package app.network.response;

import app.http.FaqJsonResponse;
import app.http.HttpResponse;

/**
 * The answer a chain of network layers gives its caller; responseString is the body.
 */
public final class NetworkResponse extends FaqJsonResponse {
    public final String responseString;

    public NetworkResponse(HttpResponse response) {
        super(response.status, response.body, response.headers);
        this.responseString = response.body;
    }

    public static NetworkResponse of(HttpResponse response) {
        return response instanceof NetworkResponse ? (NetworkResponse) response : new NetworkResponse(response);
    }
}
