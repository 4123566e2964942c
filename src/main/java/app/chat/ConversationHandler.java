/*
 * Holds two untyped fields, store and target, whose meaning depends on which constructor ran, so
 * each method works only on an instance built by its matching constructor. One group of methods
 * keeps per-route etags and per-group idempotent maps in an r_2 store; another closes or writes
 * text on a WebSocket Connection; another scans x1_2 children with a w1_2 tester. The rest read a
 * server time delta, report auth failures to listeners, turn one 410 response into an exception
 * and forward CSAT callbacks.
 */
package app.chat;

import android.view.View;

import androidx.appcompat.app.d_2;
import androidx.appcompat.app.e_2;
import androidx.appcompat.app.r_2;
import androidx.appcompat.widget.k2_2;
import androidx.recyclerview.widget.w1_2;
import androidx.recyclerview.widget.x1_2;

import user.ResponseHandler;
import app.auth.AuthFailure;
import app.auth.AuthTask;
import app.chat.ui2.CsatAdapter2;
import app.conversation3.MessageRecord;
import auth.AuthInfo;
import app.error.AppException;
import app.error.ErrorCode;
import app.error.ErrorCode2;
import app.http.HttpResponse;
import app.log.ErrorSink;
import app.network.Interceptor;
import app.prefs.AppConfig;
import app.queue.QueuedRequest;
import app.realtime.ConnectionListener;
import app.request.UploadRequest;
import app.storage.ComponentProvider;
import app.storage.ErrorParser;
import app.token.TokenListener;
import app.websocket.CloseSource;
import app.websocket.ConnectTask;
import app.websocket.Connection;
import app.websocket.ConnectionState;
import app.websocket.EventDispatcher;
import app.websocket.Frame;
import app.websocket.Payload;
import app.websocket.ReaderThread;
import app.websocket.WriterThread;

import com.helpshift.util.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ConversationHandler implements Interceptor, h_2 {
    public Object store;
    public Object target;

    /**
     * With mode 9 the instance becomes a Connection's state holder: store keeps the CloseSource
     * and target the ConnectionState, both guarded by synchronizing on this instance.
     */
    public ConversationHandler(int mode) {
        // Only mode 9 sets up the close source / connection state holder
        if (mode != 9) {
            return;
        }
        this.store = CloseSource.NONE;
        this.target = ConnectionState.CREATED;
    }

    /**
     * Passes the built key to D; only a HashMap result is changed, by dropping the key and passing
     * the map back to L under the same key.
     */
    public final void clearIdempotentFiles(String group, String key) {
        String storeKey = e_2.c("idempotent_", group);
        Object value = ((r_2) this.store).D(storeKey);
        if (value instanceof HashMap) {
            HashMap hashMap = (HashMap) value;
            hashMap.remove(key);
            ((r_2) this.store).L(storeKey, hashMap);
        }
    }

    /**
     * Needs an instance built with a Connection; state is read and changed under the connection's
     * state holder, so other threads see one consistent transition.
     */
    public final void closeAndClear() {
        Connection connection = (Connection) this.target;
        ConversationHandler stateHolder = connection.handler;
        ConnectionState closingState;
        synchronized (stateHolder) {
            int ordinal = ((ConnectionState) connection.handler.target).ordinal();
            // Ordinal 0 starts a ConnectTask instead of closing; any ordinal other than 0 or 2
            // does nothing.
            if (ordinal == 0) {
                ConnectTask connectTask = new ConnectTask(connection);
                connectTask.prepare();
                connectTask.start();
                return;
            }
            if (ordinal != 2) {
                return;
            }
            ConversationHandler conversationHandler = connection.handler;
            CloseSource closeSource = CloseSource.CLIENT;
            closingState = ConnectionState.CLOSING;
            conversationHandler.target = closingState;
            // Keeps the first recorded close source, so a close already started elsewhere is not
            // relabelled as CLIENT.
            if ((CloseSource) conversationHandler.store == CloseSource.NONE) {
                conversationHandler.store = closeSource;
            }
            // Sends a close frame with the normal-closure code 1000 and no reason.
            connection.send(Frame.close(1000, null));
        }
        // Listeners are notified after leaving the synchronized block, so their callbacks do not
        // run while the state holder is locked.
        connection.dispatcher.dispatchState(closingState);
        WriterThread writerThread;
        ReaderThread readerThread;
        // Taking and clearing both thread references under the lock means only one caller ever
        // gets to stop each thread.
        synchronized (connection.lock) {
            readerThread = connection.reader;
            writerThread = connection.writer;
            connection.reader = null;
            connection.writer = null;
        }
        if (readerThread != null) {
            boolean wasStopped;
            // The stopped flag is checked and set together, so interrupt and shutdown run at most
            // once per reader.
            synchronized (readerThread) {
                wasStopped = readerThread.stopped;
                if (!wasStopped) {
                    readerThread.stopped = true;
                }
            }
            if (!wasStopped) {
                readerThread.interrupt();
                // The 10000 ms join timeout must be set before shutdown reads it.
                readerThread.joinTimeout = 10000L;
                readerThread.shutdown();
            }
        }
        if (writerThread != null) {
            synchronized (writerThread) {
                // Setting closed and then notifyAll wakes any thread waiting on the writer's
                // monitor so it can see the flag.
                writerThread.closed = true;
                writerThread.notifyAll();
            }
        }
    }

    /**
     * Walks from fromIndex toward toIndex, excluding toIndex; for fromIndex 5 and toIndex 0 it
     * checks children 5, 4, 3, 2, 1. It returns at once on the first preferredFlags match,
     * otherwise returns the last acceptableFlags match seen, or null. A flags value of 0 skips
     * that check.
     */
    public final View findMatchingView(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        int parentFrom = ((x1_2) this.target).j();
        int parentTo = ((x1_2) this.target).d();
        int step = toIndex > fromIndex ? 1 : -1;
        View view = null;
        for (; fromIndex != toIndex; fromIndex += step) {
            View child = ((x1_2) this.target).i(fromIndex);
            int childFrom = ((x1_2) this.target).e(child);
            int childTo = ((x1_2) this.target).l(child);
            // The single w1_2 in store is refilled each iteration, so this method is not safe to
            // run at the same time as isFullyVisible on one instance.
            w1_2 boundFlags = (w1_2) this.store;
            boundFlags.b = parentFrom;
            boundFlags.c = parentTo;
            boundFlags.d = childFrom;
            boundFlags.e = childTo;
            if (preferredFlags != 0) {
                boundFlags.a = preferredFlags;
                if (boundFlags.a()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.a = acceptableFlags;
                if (boundFlags.a()) {
                    view = child;
                }
            }
        }
        return view;
    }

    /**
     * Returns 0.0 when no server_time_delta value has been saved.
     */
    public final float getDelta() {
        r_2 storage = (r_2) this.store;
        Float fallback = 0.0f;
        Object storeValue = ((AppConfig) storage.b).get("server_time_delta");
        return storeValue != null ? (Float) storeValue : fallback;
    }

    public final boolean isFullyVisible(View view) {
        w1_2 boundFlags = (w1_2) this.store;
        int parentFrom = ((x1_2) this.target).j();
        int parentTo = ((x1_2) this.target).d();
        int childFrom = ((x1_2) this.target).e(view);
        int childTo = ((x1_2) this.target).l(view);
        boundFlags.b = parentFrom;
        boundFlags.c = parentTo;
        boundFlags.d = childFrom;
        boundFlags.e = childTo;
        boundFlags.a = 0x6003;
        return boundFlags.a();
    }

    /**
     * Only the two token errors map to an AuthFailure; any other code, or an inactive handler,
     * returns before listeners are notified.
     */
    public final void reportAuth(ResponseHandler responseHandler, ErrorCode errorCode) {
        if (!responseHandler.active) {
            return;
        }
        AuthFailure authFailure = null;
        if (errorCode == ErrorCode2.AUTH_TOKEN_NOT_PROVIDED) {
            authFailure = AuthFailure.AUTH_TOKEN_NOT_PROVIDED;
        } else if (errorCode == ErrorCode2.INVALID_AUTH_TOKEN) {
            authFailure = AuthFailure.INVALID_AUTH_TOKEN;
        }
        if (authFailure == null) {
            return;
        }
        // Null listeners in the list are skipped rather than failing the loop.
        for (TokenListener tokenListener : (List<TokenListener>) this.target) {
            if (tokenListener != null) {
                tokenListener.notifyAuth();
            }
        }
        k2_2 session = ((AuthInfo) this.store).session;
        if (session.b_4 != null && responseHandler.active) {
            // Key is user id and token. While its flag is TRUE, repeated auth failures for the same
            // key post no further upload tasks.
            String key = responseHandler.userId + "_" + responseHandler.authToken;
            if (!((Map) session.c).containsKey(key) || !(Boolean) ((Map) session.c).get(key)) {
                ((Map) session.c).put(key, Boolean.TRUE);
                UploadRequest uploadRequest = new UploadRequest(responseHandler.userId, responseHandler.email);
                uploadRequest.extra = responseHandler.deviceId;
                uploadRequest.suffix = responseHandler.authToken;
                QueuedRequest queuedRequest = new QueuedRequest(uploadRequest);
                ((AuthInfo) session.a).post(new AuthTask(session, queuedRequest, authFailure, 0));
            }
        }
    }

    /**
     * Builds a single final frame with opcode 1, the WebSocket text frame; null or empty text
     * sends a frame with no payload. Any exception is passed as its message to the ErrorSink and
     * not rethrown.
     */
    public final void sendText(String text) {
        try {
            Connection connection = (Connection) this.target;
            Frame frame = new Frame();
            frame.fin = true;
            frame.opcode = 1;
            if (text != null && text.length() != 0) {
                frame.setPayload(Payload.of(text));
            } else {
                frame.setPayload(null);
            }
            connection.send(frame);
        } catch (Exception e) {
            ((ErrorSink) this.store).report(e.getMessage());
        }
    }

    @Override
    public final HttpResponse interceptResponse(d_2 request) {
        HttpResponse interceptResponse = ((Interceptor) this.target).interceptResponse(request);
        if (interceptResponse.status == 410) {
            String body = interceptResponse.body;
            String message;
            try {
                JSONObject jSONObject = new JSONObject(body);
                if (jSONObject.has("msg")) {
                    message = jSONObject.getString("msg");
                } else {
                    message = "";
                }
            } catch (Exception e) {
                message = "";
            }
            if ("resolution question timer expired".equals(message)) {
                throw AppException.wrap(null, ErrorCode2.CONVERSATION_REOPEN_EXPIRED, null);
            }
        }
        return interceptResponse;
    }

    /**
     * The ComponentProvider is not kept; store gets a new ErrorParser.
     */
    public ConversationHandler(Interceptor interceptor, ComponentProvider componentProvider) {
        this.target = interceptor;
        this.store = new ErrorParser();
    }

    /**
     * Registers a ConnectionListener on the connection's dispatcher and sets the changed flag
     * inside the same lock, so the listener set and flag stay in step.
     */
    public ConversationHandler(Connection connection, ErrorSink errorSink) {
        this.target = connection;
        this.store = errorSink;
        ConnectionListener connectionListener = new ConnectionListener(this, errorSink);
        EventDispatcher eventDispatcher = connection.dispatcher;
        synchronized (eventDispatcher.listeners) {
            eventDispatcher.listeners.add(connectionListener);
            eventDispatcher.changed = true;
        }
    }

    /**
     * target starts as an empty HashSet that no method in this class reads.
     */
    public ConversationHandler(r_2 storage) {
        this.store = storage;
        this.target = new HashSet<>();
    }

    public ConversationHandler(x1_2 callback) {
        this.target = callback;
        this.store = new w1_2();
    }

    /**
     * target collects the TokenListeners that reportAuth notifies.
     */
    public ConversationHandler(AuthInfo authInfo) {
        this.target = new ArrayList<>();
        this.store = authInfo;
    }

    public ConversationHandler(CsatAdapter2 adapter, MessageRecord record) {
        this.store = adapter;
        this.target = record;
    }

    @Override
    public final void a() {
        if (((CsatAdapter2) this.store).controller != null) {
            ((CsatAdapter2) this.store).controller.clear();
        }
    }

    @Override
    public final void b(String message) {
        if (((CsatAdapter2) this.store).controller != null) {
            ((CsatAdapter2) this.store).controller.send(message, (MessageRecord) this.target);
        }
    }

    /**
     * Returns null when no route map has been stored or the route has no entry.
     */
    public final String getRouteEtag(String route) {
        Object value = ((r_2) this.store).D("route_etag_map");
        if (value == null) {
            return null;
        }
        return (String) ((HashMap) value).get(route);
    }

    public final String getAlgorithm(String group, String key) {
        Object value = ((r_2) this.store).D("idempotent_" + group);
        if (value == null) {
            return null;
        }
        return (String) ((HashMap) value).get(key);
    }

    /**
     * Passes the map back to L only when the route was present, so a miss causes no write.
     */
    public final void clearRoute(String route) {
        if (route == null) {
            return;
        }
        Object value = ((r_2) this.store).D("route_etag_map");
        if (value != null) {
            HashMap hashMap = (HashMap) value;
            if (hashMap.containsKey(route)) {
                hashMap.remove(route);
                ((r_2) this.store).L("route_etag_map", hashMap);
            }
        }
    }

    /**
     * Starts a new map on first use; an existing etag for the route is replaced.
     */
    public final void storeRoute(String route, String etag) {
        Object value = ((r_2) this.store).D("route_etag_map");
        HashMap hashMap;
        if (value == null) {
            hashMap = new HashMap<>();
        } else {
            hashMap = (HashMap) value;
        }
        hashMap.put(route, etag);
        ((r_2) this.store).L("route_etag_map", hashMap);
    }
}
