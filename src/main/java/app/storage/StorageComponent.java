package app.storage;

/**
 * Gives the namespaced key-value store.
 */
public interface StorageComponent {
    FaqListFragment getKeyValueStore();
}
