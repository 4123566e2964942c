/*
 * Builds a NetworkWrapper, handing it the interceptor and mode in reversed order.
 */
package app.registry;

import app.network.Interceptor;
import app.network.NetworkWrapper;

public final class AppRegistry extends NetworkWrapper {
    public AppRegistry(int mode, Interceptor inner) {
        super(inner, mode);
    }
}
