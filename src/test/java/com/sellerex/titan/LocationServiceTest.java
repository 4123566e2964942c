/*
 * Tests LocationService running inside GameApp. Starting updates asks for the fine location
 * permission, and only after it is granted do simulated network-provider fixes reach the engine as
 * LocationService.locationChanged calls carrying the id given to init. Each NativeCalls.drain is
 * expected to return only the calls made since the previous drain, so setup drains whatever init
 * produced.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import engine.EngineRunner;
import engine.NativeCalls;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(EngineRunner.class)
public class LocationServiceTest {

    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private GameApp app;
    private LocationService service;

    @Before
    public void start() {
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        service = new LocationService();
        // 77 is the id echoed back as the first argument of locationChanged.
        service.init(77);
        NativeCalls.drain();
    }

    /**
     * Feeds one location through the shadow LocationManager and idles the main looper to deliver
     * it. It then runs an empty FutureTask on the game's view thread and waits up to five seconds
     * for it, so work queued there earlier has run before the engine calls are drained.
     */
    private List<String> fix(double lat, double lng) throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> sync = new FutureTask<>(() -> null);
        app.runOnView(sync);
        sync.get(5, TimeUnit.SECONDS);
        return NativeCalls.drain();
    }

    @Test
    public void updatesStartOnceThePermissionIsGrantedAndFixesReachTheEngine() throws Exception {
        service.startUpdatingLocation();
        // The permission request uses code 1, the code the grant below answers with.
        assertEquals(1, shadowOf(app).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(FINE);
        app.onRequestPermissionsResult(1, FINE, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("LocationService.locationChanged(77, 60.17, 24.94)"), fix(60.17, 24.94));

        service.stopUpdatingLocation();
        // After stopping, a new fix produces no engine call.
        assertEquals(Collections.emptyList(), fix(1, 2));
    }

    @Test
    public void aDeniedPermissionStartsNothing() throws Exception {
        service.startUpdatingLocation();
        // No permission is granted and the result reports a denial, so no updates may start.
        app.onRequestPermissionsResult(1, FINE, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), fix(60.17, 24.94));
    }
}
