/*
 * Stores values under a pair of keys, as a concurrent map from the first key to inner concurrent
 * maps from the second key to the value. put creates the inner maps when first needed. Inner maps
 * are not removed when their last entry goes, so a first key can remain with an empty inner map.
 * get(key1) and getAllValues(key) hand out live inner maps and their value views, while
 * getAllValues() copies into a new list.
 */
package com.elvano.android.framework.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyValueMap<K1, K2, V> {
    private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> k1_k2V_map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

    /**
     * Inner maps are emptied before the outer map is cleared, so a caller still holding a map from
     * get(key1) sees it empty too.
     */
    public void clear() {
        if (k1_k2V_map.size() > 0) {
            Collection<ConcurrentHashMap<K2, V>> k2vColl = k1_k2V_map.values();
            for (ConcurrentHashMap<K2, V> k2v : k2vColl) {
                k2v.clear();
            }
            k1_k2V_map.clear();
        }
    }

    public boolean containsKey(K1 key1) {
        return k1_k2V_map.containsKey(key1);
    }

    public boolean containsKey(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> k2v = k1_k2V_map.get(key1);
        return k2v != null && k2v.containsKey(key2);
    }

    public V get(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> k2v = k1_k2V_map.get(key1);
        if (k2v == null) {
            return null;
        } else {
            return k2v.get(key2);
        }

    }

    /**
     * Returns the stored inner map itself, so changes made through it show up in this map.
     */
    public ConcurrentHashMap<K2, V> get(K1 key1) {
        ConcurrentHashMap<K2, V> k2v = k1_k2V_map.get(key1);
        return k2v;
    }

    public Collection<V> getAllValues() {
        Collection<V> collV = null;
        Set<K1> keySet = k1_k2V_map.keySet();
        if (keySet != null) {
            collV = new ArrayList<V>();
            for (K1 key : keySet) {
                // The inner map can be null here if another thread removed the key after the key
                // set was read.
                ConcurrentHashMap<K2, V> k2v = k1_k2V_map.get(key);
                Collection<V> values = k2v == null ? null : k2v.values();
                if (values != null) {
                    collV.addAll(values);
                }

            }
        }
        return collV;
    }

    /**
     * 通过第一组key获取对应的所有值
     */
    public Collection<V> getAllValues(K1 key) {
        ConcurrentHashMap<K2, V> k2v = k1_k2V_map.get(key);
        if (k2v != null) {
            return k2v.values();
        }
        return null;
    }

    public Set<K1> getFirstKeys() {
        return k1_k2V_map.keySet();
    }


    /**
     * 加入一组kv
     */
    public void put(K1 key1, K2 key2, V value) {
        // A null key or value is dropped without any error, since ConcurrentHashMap rejects null
        // keys and values.
        if (key1 == null || key2 == null || value == null) {
            return;
        } else {
            ConcurrentHashMap<K2, V> k2vm = k1_k2V_map.get(key1);
            if (k2vm == null) {
                ConcurrentHashMap<K2, V> created = new ConcurrentHashMap<K2, V>();
                // putIfAbsent settles a race between two threads: if another thread installed a
                // map first, that map is returned and used, so no put goes into a discarded map.
                k2vm = k1_k2V_map.putIfAbsent(key1, created);
                if (k2vm == null) {
                    k2vm = created;
                }
            }
            k2vm.put(key2, value);
        }
    }

    public void remove(K1 key1) {
        k1_k2V_map.remove(key1);
    }


    /**
     * The inner map stays in place even when it becomes empty, so containsKey(key1) can still be
     * true afterwards.
     */
    public void remove(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> k2vm = k1_k2V_map.get(key1);
        if (k2vm != null) {
            k2vm.remove(key2);
        }
    }


    /**
     * Counts leaf entries, not first keys: for a->{x,y} and b->{z} it returns 3.
     */
    public int size() {
        int i2v_siz = k1_k2V_map.size();
        if (i2v_siz == 0) {
            return 0;
        } else {
            int size = 0;
            Collection<ConcurrentHashMap<K2, V>> k2vColl = k1_k2V_map.values();
            for (ConcurrentHashMap<K2, V> k2v : k2vColl) {
                size += k2v.size();
            }
            return size;
        }

    }

}
