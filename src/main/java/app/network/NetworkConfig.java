package app.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network's settings: how long a request may take, and the ids of idempotent requests the
 * server may still be holding, which the SDK asks it to forget.
 */
public final class NetworkConfig {
    public final Set<String> pendingRequestIds = ConcurrentHashMap.newKeySet();

    public final float getTimeoutSeconds() {
        return 30f;
    }
}
