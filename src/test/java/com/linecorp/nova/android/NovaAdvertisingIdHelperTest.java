/*
 * Checks that NovaAdvertisingIdHelper reads the advertising id and its enabled flag from a bound
 * service installed into the application. When asked on the main thread, it answers an empty
 * string instead.
 */
package com.linecorp.nova.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import servers.AdvertisingIdService;

@RunWith(RobolectricTestRunner.class)
public class NovaAdvertisingIdHelperTest {

    /**
     * This runs the call on a new thread and keeps idling the main looper every 5 ms until the
     * call finishes. That way, anything the worker waits on from the main thread still gets to
     * run.
     */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test
    public void readsTheIdAndFlagFromTheBoundServiceButNeverOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AdvertisingIdService("38400000-8cf0-11bd-b23e-10b96e40000d", true).install(app);

        // Asked on the test's main thread, the helper gives an empty string rather than the id.
        assertEquals("", NovaAdvertisingIdHelper.getASIdentifier(app));
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", offMainThread(() -> NovaAdvertisingIdHelper.getASIdentifier(app)));
        assertEquals(true, offMainThread(() -> NovaAdvertisingIdHelper.getASIdentifierEnabled(app)));
    }
}
