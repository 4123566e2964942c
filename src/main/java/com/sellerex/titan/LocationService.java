/*
 * Feeds Android location fixes to native code. startUpdatingLocation checks the fine-location
 * permission on the UI thread. If the permission is missing, it registers for activity events and
 * requests it with code 1, and onRequestPermissionsResult starts it again once the permission is
 * granted. With the permission held, it subscribes to the network provider, and each fix is kept
 * in lastLocation and sent with the handle from init to the native locationChanged.
 */
package com.sellerex.titan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.concurrent.FutureTask;

public class LocationService implements LocationListener, GameApp.ActivityEventListener {

    /**
     * Most recent fix from onLocationChanged, shared by all instances; it is null until the first
     * fix.
     */
    public static Location lastLocation = null;

    public final String[] requiredPermissions = new String[]{
        android.Manifest.permission.ACCESS_FINE_LOCATION,
    };
    public final LocationManager locationManager;
    public final GameApp app = GameApp.getInstance();

    /**
     * Handle passed back to native locationChanged; init must set it before updates start, or the
     * callback gets 0.
     */
    public long nativeHandle;
    public String lastProvider = null;

    public static native void locationChanged(long nativeHandle, double lat, double lng);

    /**
     * A null candidate is never better, and a non-null one beats a null current fix. Otherwise age
     * decides first, then accuracy, then provider. getAccuracy is a radius in metres, so smaller
     * is better.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if(currentBestLocation == null && location != null) {
            return true;
        }

        if(location == null) {
            return false;
        }

        final int TWO_MINUTES = 1000 * 60 * 2;

        // Check whether the new location fix is newer or older
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        // With TWO_MINUTES = 120000 ms, a fix 150000 ms newer wins at once and one 150000 ms older
        // loses, whatever its accuracy.
        final boolean isFresher = timeDelta > TWO_MINUTES;
        final boolean isStale = timeDelta < -TWO_MINUTES;
        final boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        if(isFresher) {
            return true;
            // If the new location is more than two minutes older, reject it
        } else if(isStale) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
        // The float gap is cut to int: new 30.0 against old 50.0 gives -20, which counts as more
        // accurate and is accepted. A gap under one metre gives 0 and counts as neither.
        final boolean isLess = accuracyDelta > 0;
        final boolean isMore = accuracyDelta < 0;
        final boolean isSignificantlyLess = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        final boolean isFromSameProvider = location.getProvider() == null ? currentBestLocation.getProvider() == null : location.getProvider().equals(currentBestLocation.getProvider());

        // Example: a fix 10 s newer with accuracy 250 against 20 gives a delta of 230. It is less
        // accurate and over the 200 limit, so every branch fails.
        if(isMore) {
            return true;
        } else if(isNewer && !isLess) {
            return true;
        } else if(isNewer && !isSignificantlyLess && isFromSameProvider) {
            return true;
        }

        return false;
    }

    public LocationService() {
        locationManager = (LocationManager)app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void init(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public boolean isEnabled() {
        int mode = 0;
        try {
            mode = Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException error) {
        }


        return mode != 0;
    }

    @Override
    public void onLocationChanged(final Location loc) {
        lastLocation = loc;
        // loc is captured as final, so the posted Runnable reports this exact fix even if
        // lastLocation changes first.
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                locationChanged(nativeHandle, loc.getLatitude(), loc.getLongitude());
            }
        });
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request in startUpdatingLocation; the listener is removed so it
        // handles only that one result.
        if(requestCode == 1) {
            app.removeActivityEventListener(this);
            for(final String perm : requiredPermissions) {
                boolean hasPerm = false;
                for(int i = 0; i < permissions.length; i++) {
                    // permissions and grantResults are parallel arrays, so index i pairs a name
                    // with its grant. A cancelled request gives empty arrays, which leaves hasPerm
                    // false.
                    if(permissions[i].equals(perm) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        hasPerm = true;
                        break;
                    }
                }

                if(hasPerm) {
                    GameApp.getInstance().runOnUiThread(() -> startUpdatingLocation());
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public boolean showSystemSettings() {
        try {
            // The FutureTask runs on the UI thread while get() blocks the caller for its Boolean.
            // Any failure, including a null result, ends in false.
            FutureTask<Boolean> task = new FutureTask<Boolean>(new LocationSettingsCallable(this));
            app.runOnUiThread(task);

            try {
                final Boolean result = task.get();
                return result.booleanValue();
            } catch (Exception e) {
                e.getCause();
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void startUpdatingLocation() {
        GameApp.getInstance().runOnUiThread(() -> {
            // Ask for the location permission first if it has not been granted yet
            if(app.checkSelfPermission(requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                app.addActivityEventListener(this);
                app.requestPermissions(requiredPermissions, 1);
                return;
            }
            // Reached only with the permission held; 0 ms and 0 m ask for every fix the network
            // provider produces.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, this);
        });
    }


    @SuppressLint("MissingPermission")
    public void stopUpdatingLocation() {
        // removeUpdates drops this listener from every provider, going through the UI thread as
        // registration does.
        GameApp.getInstance().runOnUiThread(() -> locationManager.removeUpdates(this));
    }
}
