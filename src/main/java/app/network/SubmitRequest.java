package app.network;

import androidx.appcompat.app.d_2;

import app.http.HttpResponse;
import app.storage.ComponentProvider;
import auth.AuthInfo;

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
}
