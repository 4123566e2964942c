/*
 * Hands the auth info, component provider and path unchanged to BaseNetwork and adds no behaviour.
 */
package network;

import app.network.BaseNetwork;
import app.storage.ComponentProvider;

import auth.AuthInfo;

public final class BaseRequest extends BaseNetwork {
    public BaseRequest(AuthInfo authInfo, ComponentProvider provider, String path) {
        super(authInfo, provider, path);
    }
}
