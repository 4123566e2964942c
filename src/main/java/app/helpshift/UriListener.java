package app.helpshift;

import java.io.File;

import app.core.ConfigValues;
import auth.AuthFailureReason;

/** The game's listener for the SDK's session and authentication events. */
public interface UriListener {
    void sessionBegan();

    void sessionEnded();

    void authenticationFailed(ConfigValues user, AuthFailureReason reason);

    /** Asked to show an attachment that no app on the device opens. */
    void displayAttachmentFile(File file);
}
