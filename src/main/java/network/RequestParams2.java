package network;

import app.storage.ComponentProvider;

import auth.AuthInfo;

/**
 * Who a download is made for: the platform and the device's component.
 */
public final class RequestParams2 {
    public final AuthInfo authInfo;
    public final ComponentProvider provider;

    public RequestParams2(AuthInfo authInfo, ComponentProvider provider) {
        this.authInfo = authInfo;
        this.provider = provider;
    }
}
