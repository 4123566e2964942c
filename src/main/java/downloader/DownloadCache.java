/*
 * Keeps a url-to-path map of saved downloads in the store's preferences under one key. Each change
 * reads the whole map, edits one entry and hands the map back under the same key, all under this
 * object's lock.
 */
package downloader;

import app.storage.FaqMarkStore;

import java.util.HashMap;

/**
 * The "hs-cached-downloads" map of url to saved path.
 */
public final class DownloadCache {
    public static final String KEY = "hs-cached-downloads";
    public final Object store;

    public DownloadCache(FaqMarkStore store) {
        this.store = store;
    }

    private HashMap<String, String> map() {
        Object value = ((FaqMarkStore) store).preferences.D(KEY);
        // A missing value, or a value that is not a HashMap, counts as an empty map, so the next
        // put or remove replaces it.
        return value instanceof HashMap ? (HashMap<String, String>) value : new HashMap<>();
    }

    /**
     * Synchronized so that two read-modify-write cycles on this object cannot interleave and lose
     * each other's entry.
     */
    public final synchronized void putEntry(String url, String path) {
        HashMap<String, String> map = map();
        map.put(url, path);
        ((FaqMarkStore) store).preferences.L(KEY, map);
    }

    public final synchronized void removeEntry(String url) {
        HashMap<String, String> map = map();
        map.remove(url);
        ((FaqMarkStore) store).preferences.L(KEY, map);
    }
}
