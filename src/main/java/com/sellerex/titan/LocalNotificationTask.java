package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Builds and posts a local notification off the main thread, since its large icon may be
 * downloaded.
 */
public final class LocalNotificationTask extends AsyncTask<String, Void, Void> {
    public final Context context;
    public final Intent intent;
    public final Class<?> activityClass;

    public LocalNotificationTask(Context context, Intent intent, Class<?> activityClass) {
        this.context = context;
        this.intent = intent;
        this.activityClass = activityClass;
    }

    @Override
    protected Void doInBackground(String... params) {
        TimeAlarm.handleLocalNotification(this.context, this.intent, this.activityClass);
        return null;
    }
}
