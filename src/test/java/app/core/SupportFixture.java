package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.m1_2;

import app.config.DefaultPosition;
import app.helpshift.SupportStore;
import app.startup.StartupManager;
import app.ui.util.AppUtils2;

import com.helpshift.CoreInternal;
import com.helpshift.util.l_2;

import java.util.HashMap;
import java.util.concurrent.Callable;

import logger.BlockingRunnable;

import org.robolectric.RuntimeEnvironment;

import servers.SupportServer;

/** Installs the support SDK against a fresh support server stand-in, as the game's init does. */
public final class SupportFixture {
    public static final String APP_ID = "titan_platform_20240101120000000-a1b2c3d4e5f6g7h";

    /** Forgets the SDK's install, so each test installs it in its own application. */
    public static void reset() {
        l_2.installDone.set(false);
        l_2.installQueued.set(false);
        l_2.appContext = null;
        l_2.core = null;
        l_2.downloadComponent = null;
        CoreInternal.a = null;
        AppUtils2.registry = null;
        StartupManager.INSTANCE.callback = null;
        StartupManager.INSTANCE.items.clear();
    }

    public static SupportServer install() throws Exception {
        reset();
        SupportServer server = new SupportServer();
        CoreInternal.init(new m1_2());
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("manualLifecycleTracking", true);
        Installer.install(RuntimeEnvironment.getApplication(), "hs-key", server.domain(), APP_ID, new InstallOptions(true, 0, false, extra));
        drain();
        return server;
    }

    /** Waits until the SDK's serial executor has run what is queued, and the main thread too. */
    public static void drain() {
        BlockingRunnable marker = new BlockingRunnable(() -> { });
        DefaultPosition.executor.e(marker);
        marker.awaitCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (at most 10 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static SupportStore store() {
        return SupportStore.get(RuntimeEnvironment.getApplication());
    }
}
