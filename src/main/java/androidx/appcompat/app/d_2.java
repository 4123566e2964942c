package androidx.appcompat.app;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;

/**
 * One class in three roles, chosen by the constructor: the SDK's serial executor (a: its lock, c:
 * the Handler of its own thread), a network request (a: its parameters, c: its headers), and the
 * ETag cache of a component (a: the component, b: its config).
 */
public final class d_2 {
    public Object a;
    public Object b;
    public Object c;

    /** The serial executor; the argument is unused. */
    public d_2(Object unused) {
        HandlerThread thread = new HandlerThread("HS-core-serial");
        thread.start();
        this.a = new Object();
        this.c = new Handler(thread.getLooper());
    }

    /** A request with these parameters and no headers yet. */
    public d_2(Map params) {
        this.a = params;
    }

    /** A copy of another request. */
    public d_2(d_2 request) {
        this.a = request.a;
        this.c = request.c;
    }

    /** The ETag cache of the component (InitTask's one when null) for this config. */
    public d_2(Object config, app.storage.DownloadComponent component) {
        this.b = config;
        this.a = component;
    }

    /** Runs the task on the executor's thread after what is queued before it. */
    public final void e(Runnable task) {
        synchronized (this.a) {
            ((Handler) this.c).post(task);
        }
    }

    /** Forgets the ETag stored for this route, so its next fetch gets the full content. */
    public final void a(String route) {
        app.storage.DownloadComponent component = this.a != null ? (app.storage.DownloadComponent) this.a : com.helpshift.util.l_2.downloadComponent;
        component.getKeyStore().clearRoute(route);
    }
}
