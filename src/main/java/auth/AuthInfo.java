package auth;

import android.os.Handler;
import android.os.Looper;

import analytics.AnalyticsManager;
import androidx.appcompat.widget.k2_2;
import app.backoff.RetryPolicy;
import app.chat.ConversationHandler;
import app.listener.MessageListener;
import app.settings.SettingsProvider;
import app.sync.SyncDispatcher;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's platform: its settings, language, the dispatcher that retries failed work by type,
 * and where work runs (one background thread in order, a pool, or the main thread).
 */
public final class AuthInfo {
    public final SettingsProvider config;
    public final SettingsProvider sdkConfig;
    public final SettingsProvider settings;
    public final SdkLocale localeProvider;
    public final SdkLocale localeManager;
    public final SyncDispatcher taskManager;
    /** Decides which failed requests are retried; the game may install its own. */
    public RetryPolicy retryPolicy = RetryPolicy.lock;
    public final ExecutorService serial = Executors.newSingleThreadExecutor();
    public final ExecutorService parallel = Executors.newCachedThreadPool();
    public final Handler ui = new Handler(Looper.getMainLooper());
    /** The SDK's analytics, set once the core has made it. */
    public AnalyticsManager analytics;
    /** Hears each message the person sends. */
    public MessageListener messageListener = message -> { };
    /** Reports refused auth tokens to the token listeners and, once per user and token, to the game (session.b_4). */
    public final ConversationHandler authFailureHandler = new ConversationHandler(this);
    /** a: this platform, b_4: the game's listener, c: the user-and-token keys already reported. */
    public final k2_2 session = new k2_2(this, null, new HashMap<String, Boolean>());
    /** Holds the app's callback for chat events (b_4, a callback.StringCallback) and where it is told (a). */
    public final k2_2 callbackHolder = new k2_2(new scheduler.TaskScheduler(), null, null);
    /** The smart intents of the chat screens, made by the first one. */
    public app.quarato.QuaraToManager quaraToManager;
    /** Holds the screens' listeners (list) while the chat session holds them weakly. */
    public final ListenerRegistry listenerRegistry = new ListenerRegistry();

    public static final class ListenerRegistry {
        public final java.util.List<Object> list = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    public AuthInfo(SettingsProvider settings, SyncDispatcher taskManager) {
        this.config = settings;
        this.sdkConfig = settings;
        this.settings = settings;
        this.localeProvider = new SdkLocale(settings);
        this.localeManager = this.localeProvider;
        this.taskManager = taskManager;
    }

    /** Runs the task on the SDK's own thread, after the tasks queued before it. */
    public final void runSerial(Runnable task) {
        serial.execute(task);
    }

    public final void runAsync(Runnable task) {
        serial.execute(task);
    }

    /** Runs the task on a thread of its own. */
    public final void runOnWorker(Runnable task) {
        serial.execute(task);
    }

    public final void runParallel(Runnable task) {
        parallel.execute(task);
    }

    public final void runOnUi(Runnable task) {
        ui.post(task);
    }

    public final void post(Runnable task) {
        ui.post(task);
    }

    /** Runs the task on the main thread: the work that the SDK's thread hands to the screen. */
    public final void submit(Runnable task) {
        ui.post(task);
    }

    public final void runDelayed(Runnable task, long delayMillis) {
        ui.postDelayed(task, delayMillis);
    }

    /** Takes back a task posted to the main thread that has not run yet. */
    public final void remove(Runnable task) {
        ui.removeCallbacks(task);
    }

    public final void runOnUiThread(Runnable task) {
        ui.post(task);
    }
}
