/*
 * Logs an authentication failure for a queued request. If the session's b_4 holds a listener, it
 * builds the user from the request's four parts and reports the failure, mapped by name onto the
 * listener's reason enum.
 */
package app.auth;

import androidx.appcompat.widget.k2_2;

import app.queue.QueuedRequest;
import app.conversation.match.IssueManager;
import app.core.ConfigValues;
import app.helpshift.UriListener;

import auth.AuthFailureReason;

/**
 * Tells the game (its listener in the session's b_4) that the server refused the user's identity.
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
        com.helpshift.util.i_2.logWarn("Authentication failed (" + failure + ") for " + request.request.firstPart, null, null);
        UriListener listener = (UriListener) session.b_4;
        if (listener != null) {
            IssueManager user = new IssueManager(request.request.firstPart, request.request.secondPart, request.request.extra, request.request.suffix);
            // valueOf by name needs each AuthFailure constant to exist in AuthFailureReason, or it
            // throws IllegalArgumentException.
            listener.authenticationFailed(new ConfigValues(user), AuthFailureReason.valueOf(failure.name()));
        }
    }
}
