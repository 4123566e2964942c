/*
 * Binder stub that forwards each post-message call unchanged to the Custom Tabs callback passed
 * in. It keeps no state.
 */
package app.support2;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.IPostMessageService;

public final class PostMessageService extends IPostMessageService.Stub {
    @Override // android.support.customtabs.IPostMessageService
    public final void onMessageChannelReady(ICustomTabsCallback callback, Bundle bundle) throws RemoteException {
        // Any RemoteException from the callback is thrown on to the binder caller rather than
        // caught.
        callback.onMessageChannelReady(bundle);
    }

    @Override // android.support.customtabs.IPostMessageService
    public final void onPostMessage(ICustomTabsCallback callback, String message, Bundle bundle) throws RemoteException {
        callback.onPostMessage(message, bundle);
    }
}
