package app.helpshift;

import app.core.ConfigValues;
import auth.AuthFailureReason;

/** The game's listener for the SDK's session and authentication events. */
public interface UriListener {
    void sessionBegan();

    void sessionEnded();

    void authenticationFailed(ConfigValues user, AuthFailureReason reason);
}
