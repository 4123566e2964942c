package androidx.appcompat.app;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * The SDK's key-value store: serializable values kept in memory and written through to a file of
 * the app's files folder, one file per store number. Built with (kind, target) it is a view of
 * another store (target), or a delegate bound to its target.
 */
public final class r_2 {
    public final int kind;
    public Object a;
    public Object b;
    private File file;
    private HashMap<String, Serializable> values;

    public r_2(Context context, int number) {
        this.kind = number;
        this.file = new File(context.getFilesDir(), "__hs_kv_store_" + number);
        if (number == 13) {
            // the smart intent store (QuaraToManager.dataStore): its trees and models are in b
            this.b = new dao.SyncParams(new database.SmartIntentDatabaseHelper(context));
        }
    }

    public r_2(int kind, Object target) {
        this.kind = kind;
        this.a = target;
    }

    private r_2 store() {
        return this.a instanceof r_2 ? (r_2) this.a : this;
    }

    private synchronized HashMap<String, Serializable> values() {
        if (this.values == null) {
            this.values = new HashMap<>();
            if (this.file != null && this.file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(this.file))) {
                    this.values.putAll((HashMap<String, Serializable>) in.readObject());
                } catch (Exception e) {
                    com.helpshift.util.i_2.logError("Error reading key-value store", e);
                }
            }
        }
        return this.values;
    }

    /** The value stored under the key, or null. */
    public final Object D(String key) {
        r_2 store = store();
        synchronized (store) {
            return store.values().get(key);
        }
    }

    /** The text stored under the key, or null when none or not text. */
    public final String E(String key) {
        Object value = D(key);
        return value instanceof String ? (String) value : null;
    }

    public final long B(String key, long defaultValue) {
        Object value = D(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    /** Stores the value under the key; null removes the key. */
    public final void L(String key, Serializable value) {
        r_2 store = store();
        synchronized (store) {
            HashMap<String, Serializable> map = store.values();
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
            if (store.file != null) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(store.file))) {
                    out.writeObject(map);
                } catch (Exception e) {
                    com.helpshift.util.i_2.logError("Error writing key-value store", e);
                }
            }
        }
    }

    public final Serializable getSerializable(String key) {
        return (Serializable) D(key);
    }

    public final void setSerializable(String key, Serializable value) {
        L(key, value);
    }

    public final String getString(String key) {
        return E(key);
    }

    public final String getString(String key, String defaultValue) {
        String value = E(key);
        return value != null ? value : defaultValue;
    }

    public final int getInt(String key, int defaultValue) {
        Object value = D(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        return B(key, defaultValue);
    }

    public final boolean getBoolean(String key, Boolean defaultValue) {
        Object value = D(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public final boolean y(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** As the smart intent store: the user's tree, or null. */
    public final model.SmartIntentTree G(user.ResponseHandler user) {
        return ((dao.SyncParams) b).readTree(user);
    }

    /** As the smart intent store: keeps the user's tree. */
    public final boolean I(user.ResponseHandler user, model.SmartIntentTree tree) {
        return ((dao.SyncParams) b).insertTree(user, tree);
    }

    /** As the smart intent store: drops the user's tree and its model. */
    public final boolean v(user.ResponseHandler user) {
        return ((dao.SyncParams) b).deleteTree(user);
    }

    /** As the smart intent store: the model of a tree, or null. */
    public final app.model.FeatureSet C(long treeLocalId) {
        return ((dao.SyncParams) b).readModel(treeLocalId);
    }
}
