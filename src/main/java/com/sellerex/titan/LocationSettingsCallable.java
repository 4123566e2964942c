/*
 * Opens the system location settings screen through the service's app and returns true once
 * startActivity returns. If no activity handles the intent, the exception from startActivity
 * propagates out of call.
 */
package com.sellerex.titan;

import android.content.Intent;

import java.util.concurrent.Callable;

public final class LocationSettingsCallable implements Callable
{
    public final LocationService service;

    public LocationSettingsCallable(final LocationService service)
    {
        this.service = service;
    }

    @Override
    public final Object call() throws Exception
    {
        final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.service.app.startActivity(intent);
        return true;
    }
}
