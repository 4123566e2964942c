/*
 * Runnable that carries a native pointer and, when run, passes it to native code only if
 * NovaNative reports started.
 */
package advertising;

import com.linecorp.nova.android.NovaNative;

public final class UiThreadTask implements Runnable {
    public final long nativePtr;

    public UiThreadTask(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    public final void run() {
        if (NovaNative.started()) {
            NovaNative.nativeOnAndroidUiThread(nativePtr);
        }
    }
}
