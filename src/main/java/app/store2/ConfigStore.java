/*
 * A final BaseStore subclass that adds no behavior and passes both constructor arguments straight
 * to BaseStore.
 */
package app.store2;

import android.content.Context;

import app.internal.StoreConfig;
import store.BaseStore;

public final class ConfigStore extends BaseStore{

    public ConfigStore(Context context, StoreConfig config) {
        super(context, config);
    }

}
