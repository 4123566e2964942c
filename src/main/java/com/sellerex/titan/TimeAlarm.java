/*
 * Builds and posts Android status-bar notifications from scheduled broadcasts. onReceive locates
 * the app's launcher activity and hands the intent to a LocalNotificationTask. The task's path
 * ends in the three-argument handleLocalNotification, which reads the intent extras and calls
 * createNotification only while the game activity is absent or stopped. createNotification picks a
 * channel, icons, text and sound, and may download a large image over HTTP with downloadBytes. The
 * result is posted under an id derived from the user id, title or message.
 */
package com.sellerex.titan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.core.app.NotificationCompat;

public class TimeAlarm extends BroadcastReceiver {

    /**
     * Reads the whole response body into memory in 16 KB chunks.
     */
    public static byte[] downloadBytes(String url) throws IOException {
        InputStream inputStream = null;
        try {
            URL location = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) location.openConnection();
            conn.setRequestMethod("GET");
            // Each of the connect and read timeouts is 5000 ms, so a stalled server holds the
            // caller for at most about that long per phase.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getDoInput();
            conn.connect();
            inputStream = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            while (true) {
                int len = inputStream.read(buf, 0, buf.length);
                // read returns -1 only at end of stream; a return of 0 is written as an empty
                // chunk and the loop goes on.
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Builds one notification and posts it; activityClass is the activity the tap opens.
     */
    public static void createNotification(Context context, String msg, String title, String sound, String userId, String imageUrl, String channelId, String channelName, String channelDescription, int color, Class<?> activityClass, Service service) {
        String soundName = sound;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service nothing is shown and no error is raised.
        if (notificationManager == null) {
            return;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        String applicationName = getApplicationName(context);
        int sdkVersion = Build.VERSION.SDK_INT;
        // A null title becomes "" so the isEmpty checks below are safe.
        if (title == null) {
            title = "";
        }

        int icon = appInfo.icon;
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id comes from userId if it is non-empty, else from the title, else from the message.
        // For userId "abc" the id is 96354, the hash 97*961 + 98*31 + 99. The same id is used for
        // the PendingIntent request code and for notify, so a later notification with the same key
        // replaces the earlier one.
        int intentId = 0;
        if (userId != null && !userId.isEmpty()) {
            intent.putExtra("userId", userId);
            intentId = userId.hashCode();
        } else if (!title.isEmpty()) {
            intentId = title.hashCode();
        } else {
            intentId = msg.hashCode();
        }
        // A null or empty channelId falls back to the channel "default".
        String channel = (channelId == null || channelId.isEmpty()) ? "default" : channelId;
        // Notification channels exist from API 26. Creating a channel with an id that already
        // exists updates its name and description, not its importance.
        if (sdkVersion >= 26) {
            String notificationChannelName = (channelName == null || channelName.isEmpty()) ? (applicationName != null ? applicationName : context.getString(android.R.string.untitled)) : channelName;
            NotificationChannel notificationChannel = new NotificationChannel(channel, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            if (channelDescription != null) {
                notificationChannel.setDescription(channelDescription);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // FLAG_IMMUTABLE keeps receivers of the PendingIntent from changing the wrapped intent,
        // and API 31 and later require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, intentId, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(icon);
        builder.setGroup(context.getPackageName());
        builder.setAutoCancel(true);
        try {
            // getIdentifier returns 0 when the drawable is missing, and the app icon set above
            // then stays as the small icon.
            int notifiationIconId = resources.getIdentifier("ic_notification", "drawable", packageName);
            if (notifiationIconId != 0) {
                builder.setSmallIcon(notifiationIconId);
            }
        } catch (Resources.NotFoundException ignore) {
        }
        boolean imageFound = false;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {
                // Network I/O on the calling thread; Android throws NetworkOnMainThreadException
                // if this runs on the main thread.
                byte[] data = downloadBytes(imageUrl);
                Bitmap remoteBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                builder.setLargeIcon(remoteBitmap);
                imageFound = true;
            } catch (IOException error) {
                error.getLocalizedMessage();
            }
        }
        // Falls back to the bundled ic_icon drawable when no image URL was given or the download
        // threw.
        if (!imageFound) {
            try {
                int id = resources.getIdentifier("ic_icon", "drawable", packageName);
                if (id != 0) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(resources, id));
                }
            } catch (Resources.NotFoundException ignore) {
            }
        }
        if (!title.isEmpty()) {
            builder.setContentTitle(title);
        }
        if (msg != null && !msg.isEmpty()) {
            builder.setContentText(msg);
            builder.setTicker(msg);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }
        if (sound != null && !sound.isEmpty()) {
            // Sounds are served as .ogg files through the app's asset provider.
            soundName = sound.replaceAll("res/", "").replaceAll("\\.wav", "\\.ogg").replaceAll("\\.caf", "\\.ogg");
            String authority = context.getPackageName() + ".assetprovider";
            builder.setSound(Uri.parse("content://" + authority + "/" + soundName));
        }
        if (color != 0) {
            builder.setColor(color);
        }
        Notification notification = builder.build();
        // The default sound is added only when no sound was given; vibration and lights in every
        // case.
        if (soundName == null || soundName.isEmpty()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // Vibration, lights and auto-cancel are added for every notification.
        notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        try {
            // A SecurityException from notify is swallowed, so the notification is then not shown
            // and the caller is not told.
            notificationManager.notify(intentId, notification);
        } catch (SecurityException ignore) {
        }
    }

    /**
     * Name lookup order: the app_name string resource, then the manifest label resource, then the
     * manifest's non-localized label.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        int StringsId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        if (StringsId == 0) {
            StringsId = appInfo.labelRes;
        }
        return StringsId == 0 ? appInfo.nonLocalizedLabel.toString() : context.getString(StringsId);
    }

    /**
     * Finds the launcher activity by asking the package manager for the launch intent and loading
     * its class by name. Any failure along the way, including a missing launch intent, is
     * swallowed and nothing is posted.
     */
    public static void handleLocalNotification(Context context, Intent intent) {
        try {
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            String className = launchIntent.getComponent().getClassName();
            Class<?> cls = Class.forName(className);
            // The actual work runs in LocalNotificationTask, not on the broadcast thread.
            new LocalNotificationTask(context, intent, cls).execute(new String[0]);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reads the notification fields from the intent extras; an intent without extras is ignored.
     */
    public static void handleLocalNotification(Context context, Intent intent, Class<?> activityClass) {
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            String title = bundle.containsKey("title") ? bundle.getString("title") : null;
            String msg = bundle.getString("msg");
            String sound = bundle.getString("sound");
            // getInt returns 0 for a missing key, so a missing id or color reads as 0, and a color
            // of 0 is not applied.
            int id = bundle.getInt("id");
            String userId = bundle.getString("userId");
            String imageUrl = bundle.getString("imageURL");
            String channelId = bundle.getString("channelId");
            String channelName = bundle.getString("channelName");
            String channelDescription = bundle.getString("channelDesc");
            int color = bundle.getInt("color");
            // The notification is posted only while the game activity is missing or stopped, so
            // nothing is shown when the game is in the foreground.
            if (GameApp.getInstance() == null || GameApp.getInstance().isStopped()) {
                createNotification(context, msg, title, sound, userId, imageUrl, channelId, channelName, channelDescription, color, activityClass, null);
            }
            // The cancel runs whether or not a notification was posted. It uses the "id" extra,
            // which differs from the hash-based id that createNotification posts under.
            GameApp.cancelNotification(id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleLocalNotification(context, intent);
    }
}
