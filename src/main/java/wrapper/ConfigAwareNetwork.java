/*
 * A NetworkWrapper that passes its interceptor and mode on and keeps a ComponentProvider beside
 * them.
 */
package wrapper;

import app.network.Interceptor;
import app.network.NetworkWrapper;
import app.storage.ComponentProvider;

public final class ConfigAwareNetwork extends NetworkWrapper {
    public final ComponentProvider config;

    public ConfigAwareNetwork(Interceptor inner, ComponentProvider config, int mode) {
        super(inner, mode);
        this.config = config;
    }
}
