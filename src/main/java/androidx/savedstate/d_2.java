/*
 * Restores and saves the state held by a c_2 registry for an owner whose lifecycle is exposed by
 * m(). a(Bundle) must run while that lifecycle is still INITIALIZED. It adds a Recreator observer,
 * loads the registry's stored bundle from a fixed key, adds the registry's own observer and marks
 * the registry restored. b(Bundle) writes back under the same key: the restored entries plus one
 * bundle from each registered provider.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.i_2;
import androidx.lifecycle.q_2;

import collection.IterableMap;
import collection.MapIterator;

import java.util.Map;

public final class d_2 {
    public final e_2 a;
    public final c_2 b;

    public d_2(e_2 a) {
        this.a = a;
        this.b = new c_2();
    }

    public final void a(Bundle savedState) {
        q_2 lifecycle = this.a.m();
        if (lifecycle.c == i_2.INITIALIZED) {
            lifecycle.e(new Recreator(this.a));
            c_2 registry = this.b;
            // Restoring twice throws, so a(Bundle) can succeed only once per registry.
            if (registry.c) {
                throw new IllegalStateException("SavedStateRegistry was already restored.");
            }
            if (savedState != null) {
                registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            }
            lifecycle.e(new SavedStateRegistry$1(registry));
            registry.c = true;
            return;
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    public final void b(Bundle outBundle) {
        c_2 registry = this.b;
        Bundle components = new Bundle();
        Bundle restored = registry.b;
        // Restored entries are copied first, so a provider registered under the same key replaces
        // the stale value.
        if (restored != null) {
            components.putAll(restored);
        }
        IterableMap providers = registry.a;
        MapIterator iterator = new MapIterator(providers);
        providers.iterators.put(iterator, Boolean.FALSE);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((b_2) entry.getValue()).a());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
