package support.view;

import app.internal.StoreConfig;

/**
 * The support SDK's databases by kind, as {@link StoreConfig} gives them: 0 keeps the ETag and
 * last fetch of each fetched URL, 1 the users and the profiles carried over from the legacy store.
 */
public class SupportConfigImpl extends StoreConfig implements SupportSettings {
    public SupportConfigImpl(int kind) {
        super(kind);
    }
}
