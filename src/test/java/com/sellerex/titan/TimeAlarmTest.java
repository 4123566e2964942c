/*
 * Tests the TimeAlarm broadcast receiver with GameApp built and a FileServer serving the
 * notification image. Each alarm sends GameApp.cancelNotification with the alarm's id to the
 * engine. Only when the game has been paused and stopped does it also post a notification with the
 * title, big text, the "default" channel, an immutable content intent that opens GameApp and a
 * large icon downloaded from imageURL.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import engine.EngineRunner;
import engine.NativeCalls;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import servers.FileServer;

@RunWith(EngineRunner.class)
public class TimeAlarmTest {

    private ActivityController<GameApp> game;
    private FileServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(GameApp.class).setup();
        server = new FileServer("stubs/host/servers/www");
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        NativeCalls.drain();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends the alarm intent straight to onReceive, then polls the engine calls every 10 ms for up
     * to 500 tries, about five seconds, because the call may arrive after onReceive returns. It
     * then idles the main looper so any posted notification is in place.
     */
    private List<String> alarm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeAlarm.class)
                .putExtra("title", "Your village").putExtra("msg", "The upgrade is done.").putExtra("id", 12)
                .putExtra("imageURL", server.url("/banner.png"));
        new TimeAlarm().onReceive(RuntimeEnvironment.getApplication(), intent);
        List<String> calls = NativeCalls.drain();
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            calls = NativeCalls.drain();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void aStoppedGamePostsTheNotificationWithTheDownloadedIcon() throws Exception {
        // Stopping the game before the alarm is what makes it post a notification.
        game.pause().stop();
        // the game's own native calls on pausing (NovaNative's lifecycle) are not the alarm's
        NativeCalls.drain();
        assertEquals(Arrays.asList("GameApp.cancelNotification(12)"), alarm());

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Your village", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The upgrade is done.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("default", notification.getChannelId());
        // The "default" channel must exist with default importance, not only be named on the
        // notification.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("default").getImportance());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals(GameApp.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Bitmap icon = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(RuntimeEnvironment.getApplication())).getBitmap();
        // Compares the centre pixel of the large icon with a fixed ARGB value.
        assertEquals(0xff1565c0, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void aRunningGameOnlyHearsOfTheAlarm() throws Exception {
        assertEquals(Arrays.asList("GameApp.cancelNotification(12)"), alarm());
        // With the game still resumed, only the engine hears of the alarm and no notification is
        // posted.
        assertEquals(0, notifications.size());
    }
}
