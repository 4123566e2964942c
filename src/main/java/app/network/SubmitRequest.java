package app.network;

import androidx.appcompat.app.d_2;

import app.handler.MemoryConversationUpdater;
import app.http.HttpResponse;
import app.storage.ComponentProvider;
import auth.AuthInfo;

import java.util.Map;

/** Posts the request's parameters to a route of the support domain, with the app id. */
public final class SubmitRequest implements NetworkClient {
    public final AuthInfo core;
    public final ComponentProvider provider;
    public final String path;

    public SubmitRequest(AuthInfo core, ComponentProvider provider, String path) {
        this.core = core;
        this.provider = provider;
        this.path = path;
    }

    @Override
    public final HttpResponse makeRequest(d_2 request) {
        return new BaseNetwork(core, provider, path, "POST").interceptResponse(FetchRequest.withPlatform(request, provider));
    }

    /**
     * Posts the parameters to the route through the SDK's layers: nothing is sent while offline, the
     * server's clock is kept, and an answer outside 2xx is thrown as an AppException.
     */
    public static HttpResponse send(AuthInfo core, ComponentProvider provider, String path, Map<String, String> params) {
        return new RequestWrapper(new MemoryConversationUpdater(new RequestWrapper(new SubmitRequest(core, provider, path), 0), provider, 3), 1)
                .intercept(new d_2(params));
    }
}
