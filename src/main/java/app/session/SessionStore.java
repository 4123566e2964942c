package app.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the SDK keeps for the running session only, such as the screen that is open. */
public final class SessionStore {
    public static final Map<String, Object> storage = new ConcurrentHashMap<>();
}
