package app.auth;

import androidx.appcompat.widget.k2_2;

import app.queue.QueuedRequest;
import app.token.TokenListener;

/**
 * Tells the app (the delegate in the session's b_4) that the server refused the user's identity.
 */
public final class AuthTask implements Runnable {
    public final k2_2 session;
    public final QueuedRequest request;
    public final AuthFailure failure;
    public final int kind;

    public AuthTask(k2_2 session, QueuedRequest request, AuthFailure failure, int kind) {
        this.session = session;
        this.request = request;
        this.failure = failure;
        this.kind = kind;
    }

    @Override
    public void run() {
        com.helpshift.util.i_2.g("Authentication failed (" + failure + ") for " + request.request.firstPart, null, null);
        if (session.b_4 instanceof TokenListener) {
            ((TokenListener) session.b_4).notifyAuth();
        }
    }
}
