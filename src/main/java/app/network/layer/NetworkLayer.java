/*
 * A NetworkWrapper in mode -1, which passes request and answer on unchanged.
 */
package app.network.layer;

import app.network.Interceptor;
import app.network.NetworkWrapper;

public final class NetworkLayer extends NetworkWrapper {
    public NetworkLayer(Interceptor inner) {
        super(inner, -1);
    }
}
