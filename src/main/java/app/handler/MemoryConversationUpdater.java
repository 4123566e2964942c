/*
 * Wraps a request handler: each request passes through inner, and any Date header of the response
 * is parsed as an HTTP date. The server's clock minus the device's clock is stored through
 * TimeUtil, and the response is returned unchanged.
 */
package app.handler;

import androidx.appcompat.app.d_2;

import app.http.HttpHeader;
import app.http.HttpResponse;
import app.network.NetworkClient;
import app.network.RequestHandler;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Keeps the gap between the server's clock (its Date header) and the device's, so that times the
 * SDK sends match the server's.
 */
public final class MemoryConversationUpdater implements NetworkClient {
    public final RequestHandler inner;
    public final ComponentProvider provider;

    public MemoryConversationUpdater(RequestHandler inner, ComponentProvider provider, int kind) {
        this.inner = inner;
        this.provider = provider;
    }

    @Override
    public final HttpResponse makeRequest(d_2 request) {
        HttpResponse response = inner.intercept(request);
        for (HttpHeader header : response.headers) {
            if ("Date".equalsIgnoreCase(header.name)) {
                try {
                    // The header is parsed with a US locale so English day and month names are
                    // read on any device; a server two seconds ahead gives a delta of about 2000
                    // ms.
                    long serverTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(header.value).getTime();
                    TimeUtil.setServerTimeDelta((DownloadComponent) provider, serverTime - System.currentTimeMillis());
                } catch (Exception e) {
                    com.helpshift.util.i_2.logWarn("Unreadable server date " + header.value, null, null);
                }
            }
        }
        return response;
    }
}
