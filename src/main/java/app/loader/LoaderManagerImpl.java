/*
 * Reaches a LoaderStore through the given view-model store and prints its entries for debugging.
 * The constructor fetches the store once, dump walks the store's IntSparseArray by index, and
 * toString names the lifecycle owner.
 */
package app.loader;

import androidx.lifecycle.h0_2;
import androidx.lifecycle.n_2;

import app.collection.IntSparseArray;
import app.provider.MemoryConversationUpdater;
import app.ui.util.AppUtils2;

import java.io.PrintWriter;

public final class LoaderManagerImpl extends androidx.appcompat.app.b_2 {
    public final n_2 lifecycleOwner;
    public final LoaderStore viewModel;

    public LoaderManagerImpl(n_2 owner, h0_2 viewModelStore) {
        this.lifecycleOwner = owner;
        // get is keyed by LoaderStore.class and its result is cast, so the lookup must return a
        // LoaderStore built with LoaderStore.FACTORY.
        this.viewModel = (LoaderStore) new MemoryConversationUpdater(viewModelStore, LoaderStore.FACTORY, 1).get(LoaderStore.class);
    }

    @Deprecated
    public final void dump(String prefix, PrintWriter printWriter) {
        LoaderStore store = this.viewModel;
        // With no loaders nothing is printed, not even the "Loaders:" header.
        if (store.loaders.size() > 0) {
            printWriter.print(prefix);
            printWriter.println("Loaders:");
            // Detail lines are indented four spaces past the caller's prefix, two more than the "
            // #" entry line.
            String innerPrefix = prefix + "    ";
            int n = 0;
            // size() is read again on each pass, so the loop follows the array's current count.
            while (store.loaders.size() > n) {
                LoaderLiveData loaderInfo = (LoaderLiveData) store.loaders.valueAt(n);
                printWriter.print(prefix);
                printWriter.print("  #");
                IntSparseArray loaders = store.loaders;
                // keys[n] is read directly with no accessor, so pending removals are compacted
                // first to keep index n matched with the value fetched by valueAt above.
                if (loaders.garbage) {
                    loaders.compact();
                }
                printWriter.print(loaders.keys[n]);
                printWriter.print(": ");
                printWriter.println(((Object) loaderInfo)
                        .toString());
                printWriter.print(innerPrefix);
                printWriter.print("mId=");
                // mId, mArgs and mLoader are written as the fixed values 0, null and null, not
                // read from the entry.
                printWriter.print(0);
                printWriter.print(" mArgs=");
                printWriter.println((Object) null);
                printWriter.print(innerPrefix);
                printWriter.print("mLoader=");
                printWriter.println((Object) null);
                n++;
            }
        }
    }

    @Override
    public final String toString() {
        // The result reads LoaderManager{<identity hash> in <owner from appendClassAndHash>}}.
        StringBuilder stringBuilder = new StringBuilder(128);
        stringBuilder.append("LoaderManager{");
        stringBuilder.append(Integer.toHexString(System.identityHashCode(this)));
        stringBuilder.append(" in ");
        AppUtils2.appendClassAndHash(lifecycleOwner, stringBuilder);
        stringBuilder.append("}}");
        return stringBuilder.toString();
    }
}
