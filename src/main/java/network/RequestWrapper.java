/*
 * Passes the inner interceptor and mode unchanged to NetworkWrapper.
 */
package network;

import app.network.Interceptor;
import app.network.NetworkWrapper;

public final class RequestWrapper extends NetworkWrapper {
    public RequestWrapper(Interceptor inner, int mode) {
        super(inner, mode);
    }
}
