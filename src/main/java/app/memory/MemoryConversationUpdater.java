/*
 * A NetworkWrapper with a caller-chosen mode that also keeps the component provider and adds no
 * behaviour of its own.
 */
package app.memory;

import app.network.Interceptor;
import app.network.NetworkWrapper;
import app.storage.ComponentProvider;

public final class MemoryConversationUpdater extends NetworkWrapper {
    public final ComponentProvider provider;

    public MemoryConversationUpdater(Interceptor inner, ComponentProvider provider, int mode) {
        super(inner, mode);
        this.provider = provider;
    }
}
