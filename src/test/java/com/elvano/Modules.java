/*
 * Test helper that starts the bcore module manager and collects every module callback as a string
 * of the form module.func result. Callers then poll for answers with await, which keeps running
 * the main looper so that callbacks posted to it are delivered.
 */
package com.elvano;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the bcore modules from the asset configs as the host does, and records what they answer. */
public class Modules implements OnModuleListener {

    public final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Each Modules instance builds its own activity, and its application context is what the
     * manager is attached to.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public Modules() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BCoreModuleManager manager = BCoreModuleManager.getInstance();
        // Calls are made in this order: attach the base context, then the application create step,
        // then init with the activity, empty params and this listener.
        manager.attachBaseContext(null, activity.getApplicationContext());
        manager.appOnCreate(activity.getApplicationContext());
        manager.init(activity, new java.util.HashMap<>(), this);
    }

    @Override
    public void onModule(String moduleName, String funcName, String result) {
        results.add(moduleName + "." + funcName + " " + result);
    }

    /** The first answer of module.func, waiting up to 15 s while the main looper runs. */
    public String await(String moduleFunc) {
        await(() -> find(moduleFunc) != null);
        return find(moduleFunc);
    }

    private String find(String moduleFunc) {
        for (String result : results) {
            // The name is matched together with a trailing space, so asking for tools.alert does
            // not match a result from tools.alertX.
            if (result.startsWith(moduleFunc + " ")) {
                return result.substring(moduleFunc.length() + 1);
            }
        }
        return null;
    }

    public static void await(BooleanSupplier done) {
        // The deadline is 15000 ms. The condition is checked before each idle, so a condition that
        // is already true returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs the tasks posted to the main looper, and listener callbacks posted there
            // reach results this way.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
