/*
 * Builds and holds the storage and networking objects of one support session. The constructor
 * creates the preferences object first, because most of the stores made there wrap it, and it
 * copies any stored device id into the environment's session store. The other objects are created
 * lazily by synchronized getters on first call, and the same instance is returned afterwards.
 * getSharedCache builds on the file store's database, and getDownloadManager makes a manager with
 * its own download thread pool and listener map.
 */
package app.storage;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.l0_2;
import androidx.appcompat.app.r_2;

import com.google.android.material.internal.b0_2;

import app.chat.ConversationHandler;
import config.ConfigKey;
import app.storage2.UserDatabase;
import download.ResponseSink;
import events.EventBus;
import app.internal.CompatDelegate;
import modules.FeatureModule;
import registry.AppRegistry;
import scheduling.Scheduler;
import app.sync.SyncParams;
import app.ui.util.AppUtils2;

public final class DownloadComponent
implements ComponentProvider, StorageComponent {

    public final Context context;
    public String deviceId;
    public String sessionId;
    public String locale;
    @Nullable public SupportEnvironment deviceInfo;
    @Nullable public l0_2 connectionPool;
    @Nullable public r_2 preferences;
    @Nullable public r_2 pageStore;
    @Nullable
    public r_2 tempStore;
    /** The smart intent store (QuaraToManager), made by the first manager. */
    public r_2 quaraToStore;
    @Nullable public IdGenerator idGenerator;
    @Nullable public EventBus eventBus;
    @Nullable public AppRegistry retryPolicy;
    @Nullable public FaqListFragment timeSource;
    @Nullable public FaqMarkStore faqMarkStore;
    @Nullable public FaqMarkStore faqMarkCache;
    /** The custom issue fields the game set (EtagCachingStore), made by the first store. */
    @Nullable public FaqMarkStore customIssueFieldStore;
    public final JsonConverter jsonConverter = new JsonConverter();
    @Nullable public ConversationHandler keyStore;
    @Nullable public ConversationDao fileStore;
    @Nullable public ConfigKey networkMonitor;
    @Nullable public CompatDelegate taskRunner;
    @Nullable public SyncParams dbHelper;
    @Nullable public CompatDelegate compatDelegate;
    @Nullable public Scheduler scheduler;
    @Nullable public r_2 stateHolder;
    @Nullable public b0_2 sharedCache;
    @Nullable public DownloadManager downloadManager;
    @Nullable public SyncParams imageDbHelper;
    @Nullable public FeatureModule featureModule;
    @Nullable public Context currentContext;


    /**
     * clientId is stored in the deviceId field.
     */
    public DownloadComponent(Context context, String sessionId, String clientId, String locale)
    {
        this.context = context;
        this.sessionId = sessionId;
        this.deviceId = clientId;
        this.locale = locale;
        // Made before everything else because deviceInfo, pageStore, eventBus and retryPolicy all
        // take it.
        this.preferences = new r_2(context, 21);
        // Shared: deviceInfo gets this object here, and getKeyValueStore returns the same one.
        this.timeSource = new FaqListFragment();
        this.deviceInfo = new SupportEnvironment(context,
                this.preferences,
                this.timeSource);

        // carry a stored device id over into the environment's session store
        SupportEnvironment deviceData = this.deviceInfo;
        String deviceId = this.preferences.E("key_support_device_id");

        // A blank value leaves the session store untouched; any other value is written there under
        // the same key.
        if(!AppUtils2.isBlank(deviceId)) {
            deviceData.sessionStore.putString("key_support_device_id", deviceId);
        }

        // connectionPool, tempStore, taskRunner and imageDbHelper all go through
        // UserDatabase.getInstance for this context.
        this.connectionPool = new l0_2(10,
                UserDatabase.getInstance(context));
        this.pageStore = new r_2(12,
                this.preferences);
        this.tempStore = new r_2(11,
                UserDatabase.getInstance(context));
        this.idGenerator = new IdGenerator();
        this.eventBus = new EventBus(this.preferences);
        this.retryPolicy = new AppRegistry(8, this.preferences);
    }


    /** The session's key-value store, which also keeps namespaced entries. */
    @Override
    public final FaqListFragment getKeyValueStore() {
        return this.timeSource;
    }

    /**
     * Synchronized like the other getters, so concurrent first calls make one instance. The nested
     * getFileStore call takes the same lock again, which Java allows, and creates the file store
     * too if it does not exist yet.
     */
    public final synchronized b0_2 getSharedCache() {

        if(this.sharedCache == null) {

            this.sharedCache = new b0_2(getFileStore().database, this.preferences);
        }

        return this.sharedCache;
    }

    /**
     * Made only once, since each DownloadManager creates its own five-thread executor and its own
     * listener map. Callers holding different instances would not share listeners or running
     * downloads.
     */
    public final synchronized ResponseSink getDownloadManager() {

        if(this.downloadManager == null) {

            this.downloadManager = new DownloadManager(this.context, this.preferences);
        }

        return this.downloadManager;
    }

    public final synchronized ConversationHandler getKeyStore() {

        if(this.keyStore == null) {

            this.keyStore = new ConversationHandler(this.preferences);
        }

        return this.keyStore;
    }

    public final synchronized ConversationDao getFileStore() {
        if(this.fileStore == null) {
            this.fileStore = new ConversationDao(this.context);
        }
        return this.fileStore;
    }

    /**
     * Shares the fileStore field with getFileStore, so both return the same instance whichever
     * runs first.
     */
    public final synchronized ConversationDao ensureFileStore() {
       if(this.fileStore == null) {
           this.fileStore = new ConversationDao(this.context);
       }
       return this.fileStore;
    }

    public final synchronized ConfigKey getNetworkMonitor() {

        if(this.networkMonitor == null) {

            this.networkMonitor = new ConfigKey(this.context);
        }

        return this.networkMonitor;
    }

    public final synchronized CompatDelegate getTaskRunner() {

        if(this.taskRunner == null) {

            this.taskRunner = new CompatDelegate(10,
                    UserDatabase.getInstance(this.context));
        }

        return this.taskRunner;
    }

    /**
     * Caches its result in imageDbHelper, created with the shared UserDatabase instance.
     */
    public final synchronized SyncParams getDbHelper() {

        if(this.imageDbHelper == null) {

            this.imageDbHelper = new SyncParams(7,
                    UserDatabase.getInstance(this.context));
        }

        return this.imageDbHelper;
    }

    /** The encoder of the user's last steps, for crash reports. */
    public final FunnelEncoder t = new FunnelEncoder();
    /**
     * Created along with the component, so getNetworkConfig needs no lock.
     */
    public final app.network.NetworkConfig networkConfig = new app.network.NetworkConfig();

    public final app.network.NetworkConfig getNetworkConfig() {
        return this.networkConfig;
    }

    /** The conversations store, as getFileStore. */
    public final ConversationDao d() {
        return getFileStore();
    }
}
