/*
 * Test harness that starts the SDK through MelleRel against a local PlatformServer, acts as the
 * game's listener, and lets tests drive the UI by visible text. The constructor points
 * platform.host and bcore.host at the server, resets singleton state left by earlier tests, then
 * runs the MelleRel startup calls; stop shuts the server and restores the properties. Every
 * reported result is kept in heard as "module.func result", which find, all and await filter by
 * prefix. click and await advance the main looper in 200 ms steps with a short real sleep, so SDK
 * background threads also get time.
 */
package com.mellerel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.api.pay.PayApi;
import com.elvano.bcore.view.ButtonDialog;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.OnMelleRelListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import servers.PlatformServer;

/**
 * Starts the SDK as the game does (MelleRel over the asset configs) against the platform server
 * stand-in, and records what reaches the game's listener.
 */
public class Platform implements OnMelleRelListener {
    /**
     * A CopyOnWriteArrayList lets onMelleRel add entries while all() iterates, without a
     * ConcurrentModificationException.
     */
    public final List<String> heard = new CopyOnWriteArrayList<>();
    public final PlatformServer server;
    /**
     * These are the earlier values of the two host properties, null when unset, and stop puts them
     * back.
     */
    private final String[] hosts;
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public Platform() throws Exception {
        server = new PlatformServer();
        // The old values are read before the properties are overwritten on the next lines.
        hosts = new String[]{System.getProperty("platform.host"), System.getProperty("bcore.host")};
        System.setProperty("platform.host", server.url());
        System.setProperty("bcore.host", server.url());
        // the SDK's singletons outlive a test: its throttles and its order polling start afresh
        unthrottle();
        PayApi.get().exit();
        PlatformData.getInstance().clear();
        for (String name : new String[]{"mDialog", "mLayout"}) { // built for an earlier test's activity
            Field f = ButtonDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        MelleRel.attachBaseContext(activity.getApplicationContext());
        MelleRel.appOnCreate(activity.getApplicationContext());
        // init gets an empty parameter map and this object as the listener for every result.
        MelleRel.init(activity, new HashMap<String, String>(), this);
        MelleRel.resetActivity(activity);
    }

    /** Forgets the time of each throttled call, as if 2 s had passed. */
    public static void unthrottle() throws IllegalAccessException {
        // Every field whose name starts with mLast is zeroed on the singleton, and setLong
        // requires each such field to be a long.
        for (Field f : PlatformHandler.class.getDeclaredFields()) {
            if (f.getName().startsWith("mLast")) {
                f.setAccessible(true);
                f.setLong(PlatformHandler.getInstance(), 0);
            }
        }
    }

    public void stop() {
        server.stop();
        restore("platform.host", hosts[0]);
        restore("bcore.host", hosts[1]);
    }

    private static void restore(String key, String value) {
        // clearProperty is used because System.setProperty throws on a null value.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Override
    public void onMelleRel(String module, String func, String result) {
        heard.add(module + "." + func + " " + result);
    }

    public Object invoke(String func, String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // keyValues alternates key and value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        // The module is always platform.
        return MelleRel.invoke("platform", func, map);
    }

    /** Logs in through the agreement and the Xiaomi sign-in, and enters a server with a role. */
    public void loginAndEnter() {
        invoke("login");
        click("同意");
        click("Sign in");
        await("login");
        invoke("enterGame", "server_id", "s1", "server_name", "One", "role_id", "r1", "role_name", "Ann", "level", "3");
    }

    /**
     * The title is the price plus 元; for example, pay("6") titles the order 6元.
     */
    public void pay(String price) {
        invoke("pay", "price", price, "productId", "gem60", "productName", "60 gems", "productDesc", "60 gems",
                "pointRate", "10", "pointName", "gem", "orderTitle", price + "元");
    }

    /** The first result of platform.func that the game heard. */
    public String await(String func) {
        await(() -> find(func) != null);
        return find(func);
    }

    public String find(String func) {
        List<String> all = all(func);
        // It gives null until the game has heard a result for func.
        return all.isEmpty() ? null : all.get(0);
    }

    public List<String> all(String func) {
        List<String> out = new ArrayList<>();
        for (String line : heard) {
            // Matching on the name plus a space means all("pay") skips platform.payOrderId lines.
            if (line.startsWith("platform." + func + " ")) {
                out.add(line);
            }
        }
        return out;
    }

    /** Clicks the view with this text in the topmost window that shows one. */
    public void click(String text) {
        // This waits because dialogs can appear only after background work, and it idles after
        // clicking so the click's effects run.
        await(() -> onScreen(text) != null);
        onScreen(text).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static View onScreen(String text) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = roots.get(i).isAttachedToWindow() ? find(roots.get(i), text) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A depth-first search in which an invisible view hides its whole subtree, and the text must
     * equal the TextView's text exactly.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        // Advances the main looper's clock by 200 ms, running tasks that fall due, then sleeps 20
        // ms of real time for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets time pass on the main looper until done, up to 15 s of real time. */
    public static void await(BooleanSupplier done) {
        // The deadline is wall-clock time, independent of the looper steps. The condition is
        // checked before each step, so one that is already true returns at once, and fail throws
        // an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
        }
    }
}
