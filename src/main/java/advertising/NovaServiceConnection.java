/*
 * Service-connection callbacks that publish or clear the shared binder in NovaAdvertisingIdHelper
 * and wake threads waiting on a static semaphore.
 */
package advertising;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.linecorp.nova.android.NovaAdvertisingIdHelper;

import java.util.concurrent.Semaphore;

// Hands the bound service's binder to NovaAdvertisingIdHelper and signals once it is connected.
public final class NovaServiceConnection implements ServiceConnection {
    /**
     * Starts with zero permits, so an acquire blocks until the first connection, and each later
     * connection adds one more permit.
     */
    public static Semaphore connectedSignal = new Semaphore(0);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        NovaAdvertisingIdHelper.binder = service;
        connectedSignal.release();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Disconnecting only clears the binder and releases no permit.
        NovaAdvertisingIdHelper.binder = null;
    }
}
