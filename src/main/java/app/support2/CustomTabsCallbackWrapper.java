/*
 * Wraps a Custom Tabs callback so that equality and hashing follow its binder. This lets wrappers
 * act as map or set keys.
 */
package app.support2;

import android.support.customtabs.ICustomTabsCallback;

public final class CustomTabsCallbackWrapper {
    public final ICustomTabsCallback callback;

    public CustomTabsCallbackWrapper(ICustomTabsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CustomTabsCallbackWrapper))
            return false;
        // Two wrappers are equal when their callbacks' asBinder() results are equal, even if the
        // callback objects differ.
        return ((CustomTabsCallbackWrapper) obj).callback.asBinder().equals(this.callback.asBinder());
    }

    @Override
    public final int hashCode() {
        return this.callback.asBinder().hashCode();
    }
}
