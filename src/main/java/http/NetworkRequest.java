/*
 * A BaseNetwork for one path, built from auth info and a component provider, with nothing added.
 */
package http;

import app.network.BaseNetwork;
import app.storage.ComponentProvider;

import auth.AuthInfo;

public final class NetworkRequest extends BaseNetwork {
    public NetworkRequest(AuthInfo authInfo, ComponentProvider provider, String path) {
        super(authInfo, provider, path);
    }
}
