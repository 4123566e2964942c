/*
 * A NetworkWrapper around the given interceptor, with its mode fixed at -1.
 */
package transport;

import app.network.Interceptor;
import app.network.NetworkWrapper;

public final class TransportLayer extends NetworkWrapper {
    public TransportLayer(Interceptor inner) {
        super(inner, -1);
    }
}
