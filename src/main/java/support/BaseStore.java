package support;

import android.content.Context;

/**
 * The support SDK's store over the shared config-driven database ({@link store.BaseStore}).
 */
public class BaseStore extends store.BaseStore {
    /** The last store opened with the support settings. */
    public static BaseStore instance;

    public BaseStore(Context context, config.SupportConfig config) {
        super(context, config);
    }
}
