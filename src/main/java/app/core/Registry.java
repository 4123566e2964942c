package app.core;

import androidx.appcompat.app.d_2;

/** The SDK-wide caches: cache forgets the ETag of a route once its content is gone. */
public final class Registry {
    public static final Registry instance = new Registry();

    public final d_2 cache = new d_2(null, null);
}
