package app.network;

import androidx.appcompat.app.d_2;

import app.http.HttpResponse;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a route of the support domain with GET. The app id given at install goes along as
 * platform-id, with the request's own parameters.
 */
public final class FetchRequest implements NetworkClient {
    public final String path;
    public final AuthInfo core;
    public final ComponentProvider provider;

    public FetchRequest(String path, AuthInfo core, ComponentProvider provider, int kind) {
        this.path = path;
        this.core = core;
        this.provider = provider;
    }

    @Override
    public final HttpResponse makeRequest(d_2 request) {
        return new BaseNetwork(core, provider, path, "GET").interceptResponse(withPlatform(request, provider));
    }

    /** A copy of the request whose parameters also hold the app id. */
    static d_2 withPlatform(d_2 request, ComponentProvider provider) {
        Map<String, String> params = new HashMap<>();
        if (request.a != null) {
            params.putAll((Map<String, String>) request.a);
        }
        params.put("platform-id", ((DownloadComponent) provider).locale);
        d_2 copy = new d_2(params);
        copy.c = request.c;
        return copy;
    }
}
