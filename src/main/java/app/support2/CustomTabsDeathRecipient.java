/*
 * Cleans up after the process hosting a Custom Tabs callback dies. The callback's binder is
 * unlinked and its entry is removed from the binder-keyed map in service.a.
 */
package app.support2;

import android.os.IBinder;

import androidx.browser.customtabs.CustomTabsService;

import java.util.NoSuchElementException;

public final class CustomTabsDeathRecipient implements IBinder.DeathRecipient {
    public final CustomTabsServiceBinder binder;
    public final CustomTabsCallbackWrapper callbackWrapper;

    public CustomTabsDeathRecipient(CustomTabsServiceBinder binder, CustomTabsCallbackWrapper callbackWrapper) {
        this.binder = binder;
        this.callbackWrapper = callbackWrapper;
    }

    @Override
    public final void binderDied() {
        CustomTabsService service = this.binder.service;
        CustomTabsCallbackWrapper callbackWrapper = this.callbackWrapper;
        // getClass() throws NullPointerException straight away if the binder holds no service.
        service.getClass();
        try {
            synchronized (service.a) {
                IBinder asBinder = callbackWrapper.callback.asBinder();
                // Locking service.a keeps the lookup, unlink and removal together. The
                // NoSuchElementException that unlinkToDeath throws for a recipient that was never
                // linked is swallowed.
                asBinder.unlinkToDeath((IBinder.DeathRecipient) service.a.getOrDefault(asBinder, null), 0);
                service.a.remove(asBinder);
            }
        } catch (NoSuchElementException ignored) {
        }
    }
}
