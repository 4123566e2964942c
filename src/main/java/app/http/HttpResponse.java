package app.http;

import java.util.ArrayList;
import java.util.List;

/**
 * A server's answer: the status code, the body and the headers.
 */
public class HttpResponse {
    public final int status;
    public final String body;
    public final List<HttpHeader> headers;

    public HttpResponse(int status, String body, List<HttpHeader> headers) {
        this.status = status;
        this.body = body;
        this.headers = headers == null ? new ArrayList<>() : headers;
    }
}
