package app.http;

import java.util.List;

/**
 * The answer handed through a chain of request handlers.
 */
public class FaqJsonResponse extends HttpResponse {
    public FaqJsonResponse(int status, String body, List<HttpHeader> headers) {
        super(status, body, headers);
    }
}
