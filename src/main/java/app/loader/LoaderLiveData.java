/*
 * Subclass of u_2 that passes d unchanged to its parent and adds a debug string used when loaders
 * are dumped.
 */
package app.loader;

import androidx.lifecycle.u_2;

import app.ui.util.AppUtils2;

public final class LoaderLiveData<D> extends u_2<D> {

    @Override
    public final void d(D object) {
        super.d(object);
    }

    @Override
    public final String toString() {
        // The id is always written as 0 and null is passed to appendClassAndHash, so the text
        // reads LoaderInfo{<identity hash> #0 : …}}.
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("LoaderInfo{");
        stringBuilder.append(Integer.toHexString(System.identityHashCode(this)));
        stringBuilder.append(" #");
        stringBuilder.append(0);
        stringBuilder.append(" : ");
        AppUtils2.appendClassAndHash(null, stringBuilder);
        stringBuilder.append("}}");
        return stringBuilder.toString();
    }
}
