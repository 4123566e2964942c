/*
 * Wraps another interceptor, passing it and a mode straight to NetworkWrapper.
 */
package http;

import app.network.Interceptor;
import app.network.NetworkWrapper;

public final class NetworkDecorator extends NetworkWrapper {
    public NetworkDecorator(Interceptor inner, int mode) {
        super(inner, mode);
    }
}
