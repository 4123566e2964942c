/*
 * Serves three roles through three untyped fields whose meaning depends on the constructor used.
 * The no-argument form is a key-value map guarded by a read-write lock, used through get, put2,
 * putAll2, remove2 and clear2. The AuthInfo form reads stored custom issue fields and converts
 * them to JSON. The three-argument form wraps a RequestHandler: it sends the etag stored under its
 * key as If-None-Match and stores the ETag of each 2xx response. Calling a method on an instance
 * built by a different constructor fails with ClassCastException.
 */
package app.store;

import com.helpshift.util.i_2;

import app.FaqKeys;
import app.prefs.AppConfig;
import auth.AuthInfo;
import app.error.AppException;
import app.network.RequestHandler;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.storage.FaqMarkStore;
import app.storage.JsonConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public final class EtagCachingStore implements RequestHandler, AppConfig
{
    public EtagCachingStore()
    {
        this.store = new HashMap<>();
        var rwLock = new ReentrantReadWriteLock();
        this.readLock = rwLock.readLock();
        this.writeLock = rwLock.writeLock();
    }

    /**
     * store takes the AuthInfo. readLock takes the component's customIssueFieldStore, created
     * lazily under the component's lock. writeLock takes the component's JsonConverter.
     */
    public EtagCachingStore(AuthInfo authInfo, ComponentProvider componentProvider)
    {
        this.store = authInfo;
        var component = (DownloadComponent) componentProvider;
        FaqMarkStore customIssueFieldStore;
        synchronized (component)
        {
            if (component.customIssueFieldStore == null)
            {
                component.customIssueFieldStore = new FaqMarkStore(component.preferences);
            }
            customIssueFieldStore = component.customIssueFieldStore;
        }
        this.readLock = customIssueFieldStore;
        this.writeLock = ((DownloadComponent) componentProvider).jsonConverter;
    }

    /**
     * Returns null when nothing is stored under key_custom_issue_field_storage, when the stored
     * value is not an ArrayList, when the list is empty, or when conversion fails. A conversion
     * failure is logged as a warning rather than thrown.
     */
    public final JSONObject getCustomFieldsJson()
    {
        var store = ((FaqMarkStore) this.readLock);

        var data = store.preferences.D("key_custom_issue_field_storage");
        var customIssueFieldsList = data instanceof ArrayList ? (ArrayList) data : null;

        JSONObject issueFieldsJSON = null;
        if (customIssueFieldsList != null && customIssueFieldsList.size() != 0)
        {
            try
            {
                issueFieldsJSON = ((JsonConverter) this.writeLock).toJson(customIssueFieldsList);
            }
            catch (AppException e)
            {
                i_2.logWarn(FaqKeys.newBuilder("Exception when jsonify data : ").append(e.getMessage()).toString(), null, null);
            }
        }

        return issueFieldsJSON;
    }

    /**
     * Works only on the three-argument form, where readLock is cast to ConversationHandler and
     * writeLock is the etag key. An existing map in the request's c field is reused, so headers
     * already set there stay alongside If-None-Match.
     */
    @Override
    public final app.http.FaqJsonResponse intercept(androidx.appcompat.app.d_2 request) throws AppException
    {
        var cachedEtag = ((app.chat.ConversationHandler) this.readLock).getRouteEtag((String) this.writeLock);
        if (cachedEtag != null)
        {
            final Map<String, String> headers = (request.c != null) ? (Map) request.c : new HashMap<>();
            headers.put("If-None-Match", cachedEtag);
            request.c = headers;
        }

        var response = ((RequestHandler) this.store).intercept(request);

        // Update cached etag if any
        if (response.status >= 200 && response.status < 300)
        {
            // Header names are matched ignoring case, and only the first ETag header counts. A
            // response with any status outside 200 to 299 leaves the stored etag untouched.
            var etagHeaderValue = response.headers.stream().filter(event -> event.name != null && event.name.equalsIgnoreCase("ETag")).findFirst().map(event -> event.value).orElse(null);
            if (etagHeaderValue != null)
            {
                ((app.chat.ConversationHandler) this.readLock).storeRoute((String) this.writeLock, etagHeaderValue);
            }
        }
        return response;
    }

    /**
     * Types vary by constructor. store holds a Map, an AuthInfo or a RequestHandler. readLock
     * holds a Lock, a FaqMarkStore or the key store. writeLock holds a Lock, a JsonConverter or
     * the key String.
     */
    public Object store;
    public Object readLock;
    public Object writeLock;

    // Key store
    public EtagCachingStore(RequestHandler backend, ComponentProvider componentProvider, String storeKey)
    {
        this.store = backend;
        var keyStore = ((DownloadComponent) componentProvider).getKeyStore();
        this.readLock = keyStore;
        this.writeLock = storeKey;
    }

    /**
     * A null key returns null without locking. Reads run under the shared read lock, so they can
     * overlap one another but not a writer.
     */
    @Override
    public final Serializable get(final String key)
    {
        if (key == null)
            return null;
        var store = (Map<String, Serializable>) this.store;
        var readLock = (Lock) this.readLock;

        readLock.lock();
        var value = store.get(key);
        readLock.unlock();
        return value;
    }

    /**
     * An empty map returns false without locking; otherwise all entries are added under the write
     * lock and the method returns true.
     */
    @Override
    public final boolean putAll2(final HashMap map)
    {
        if (map.size() == 0)
        {
            return false;
        }

        var writeLock = (Lock) this.writeLock;
        writeLock.lock();

        var store = (Map<String, Serializable>) this.store;
        store.putAll(map);

        writeLock.unlock();
        return true;
    }

    @Override
    public final void remove2(final String key)
    {
        if (key == null)
        {
            return;
        }

        var writeLock = (Lock) this.writeLock;
        writeLock.lock();

        var store = (Map<String, Serializable>) this.store;
        store.remove(key);

        writeLock.unlock();
    }

    /**
     * A null key is refused with false. A null value is stored as given, which the HashMap built
     * by the no-argument constructor accepts.
     */
    @Override
    public final boolean put2(final String key, final Serializable value)
    {
        if (key == null)
        {
            return false;
        }

        var writeLock = (Lock) this.writeLock;
        writeLock.lock();

        var store = (Map<String, Serializable>) this.store;
        store.put(key, value);

        writeLock.unlock();
        return true;
    }

    @Override
    public final void clear2()
    {
        var writeLock = (Lock) this.writeLock;
        writeLock.lock();

        var store = (Map<String, Serializable>) this.store;
        store.clear();

        writeLock.unlock();
    }
}
