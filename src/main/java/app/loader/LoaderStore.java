/*
 * Holds loader entries in an IntSparseArray keyed by int. When a() runs on an empty array it
 * resets that array in place.
 */
package app.loader;

import androidx.lifecycle.d0_2;

import app.collection.IntSparseArray;
import app.common.TypeSwitch;

public final class LoaderStore extends d0_2 {
    /**
     * Shared factory handed to the store lookup in LoaderManagerImpl's constructor.
     */
    public static final TypeSwitch FACTORY = new TypeSwitch(2);
    public IntSparseArray<LoaderLiveData> loaders = new IntSparseArray<LoaderLiveData>();

    @Override
    public final void a() {
        if (this.loaders.size() > 0) {
            this.loaders.valueAt(0);
            throw null;
        } else {
            // Every value slot below size is nulled so no references stay behind, then size and
            // the garbage flag are reset while the backing arrays stay allocated.
            IntSparseArray<LoaderLiveData> sparseArray = this.loaders;
            int size = sparseArray.size;
            Object[] objectArray = sparseArray.values;
            int index = 0;
            while (index < size) {
                objectArray[index] = null;
                ++index;
            }
            sparseArray.size = 0;
            sparseArray.garbage = false;
        }
    }
}
