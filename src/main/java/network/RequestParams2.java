package network;

import app.storage.ComponentProvider;
import auth.AuthInfo;

/** The platform and storage a download runs with. */
public final class RequestParams2 {
    public final AuthInfo authInfo;
    public final ComponentProvider provider;

    public RequestParams2(AuthInfo authInfo, ComponentProvider provider) {
        this.authInfo = authInfo;
        this.provider = provider;
    }
}
