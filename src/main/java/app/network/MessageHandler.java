package app.network;

import androidx.appcompat.app.d_2;

import app.http.HttpResponse;
import app.session.Session;
import app.storage.ComponentProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a message with a request id made of its path and sequence, so that the server stores a
 * message that is sent again only once.
 */
public class MessageHandler implements Interceptor {
    public final Interceptor inner;
    public final ComponentProvider provider;
    public final Session session;
    public final String path;
    public final String sequence;

    public MessageHandler(Interceptor inner, ComponentProvider provider, Session session, String path, String sequence) {
        this.inner = inner;
        this.provider = provider;
        this.session = session;
        this.path = path;
        this.sequence = sequence;
    }

    @Override
    public HttpResponse interceptResponse(d_2 request) {
        Map<String, String> params = request.a == null ? new HashMap<>() : (Map<String, String>) request.a;
        params.put("request_id", path + "#" + sequence);
        request.a = params;
        return inner.interceptResponse(request);
    }
}
