/*
 * Binds to the service named by the Google Play services intent action and package, then sends raw
 * Binder transactions tagged with the service's interface token to read a string and a boolean
 * flag. Both public methods hold one static lock and refuse to run on the main looper, because
 * binding can block. On any failure they fall back to an empty string or false. Once the static
 * binder field is non-null, getBinder returns it without binding again.
 */
package com.linecorp.nova.android;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.TimeUnit;

import advertising.NovaServiceConnection;

public class NovaAdvertisingIdHelper {
    private static final String AD_INTERFACE_NAME = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final String GOOGLE_GMS_INTENT = "com.google.android.gms.ads.identifier.service.START";
    private static final String GOOGLE_GMS_PACKAGE = "com.google.android.gms";
    private static final String TAG = "NovaAdvertisingIdHelper";
    /**
     * This class never assigns this field, so it is filled from outside; getBinder reuses any
     * non-null value.
     */
    public static IBinder binder = null;
    private static Object lock = new Object();
    private static NovaServiceConnection connection = new NovaServiceConnection();

    private static IBinder getBinder(Context context) {
        IBinder iBinder = binder;
        if (iBinder != null) {
            return iBinder;
        }
        Intent intent = new Intent(GOOGLE_GMS_INTENT);
        intent.setPackage(GOOGLE_GMS_PACKAGE);
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE. A true result only means the bind request was
            // accepted; the binder arrives asynchronously, hence the wait on the connection's
            // signal.
            if (context.bindService(intent, connection, 1)) {
                // Wait briefly for the service connection to deliver the binder.
                if (NovaServiceConnection.connectedSignal != null) {
                    // Waits at most 500 ms. On timeout, or when the signal is null, the method
                    // returns null, and callers treat that as no service.
                    if (NovaServiceConnection.connectedSignal.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                        return binder;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getASIdentifier(Context context) {
        synchronized (lock) {
            Looper myLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            // getBinder may block for up to 500 ms, so the main thread gets an empty string
            // instead of waiting.
            if (myLooper == mainLooper) {
                return "";
            }
            try {
                if (getBinder(context) == null) {
                    return "";
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    String readString;
                    obtain.writeInterfaceToken(AD_INTERFACE_NAME);
                    // Sends transaction code 1 carrying only the interface token; the reply is
                    // read as an exception status followed by a string.
                    getBinder(context).transact(1, obtain, obtain2, 0);
                    // Rethrows any exception sent back by the service; the outer catch turns it
                    // into an empty string.
                    obtain2.readException();
                    readString = obtain2.readString();
                    return readString;
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or a
                    // read throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static boolean getASIdentifierEnabled(Context context) {
        synchronized (lock) {
            Looper myLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            if (myLooper == mainLooper) {
                return false;
            }
            try {
                if (getBinder(context) == null) {
                    return false;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    int readInt;
                    obtain.writeInterfaceToken(AD_INTERFACE_NAME);
                    // For transaction 2 an extra int 1 follows the interface token; any nonzero
                    // reply int means true.
                    obtain.writeInt(1);
                    getBinder(context).transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    readInt = obtain2.readInt();
                    boolean z = readInt != 0;
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
