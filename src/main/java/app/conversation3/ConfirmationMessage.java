/*
 * Base for the accepted and rejected confirmation messages: it keeps a state number, builds a
 * layered network chain for posting, and maps request failures to states. Subclasses implement
 * send, which calls sendRequest. sendRequest builds the chain with buildRequest and posts the
 * params. On an AppException it sets state 3 for non-retriable or failed-precondition errors and 1
 * for any other code, then rethrows. setState saves the record through the provider's file store
 * only when the value changes.
 */
package app.conversation3;

import user.ResponseHandler;
import app.conversation.data.RequestData;
import app.error.AppException;
import app.error.ErrorCode;
import app.error.ErrorCode2;
import app.memory.MemoryConversationUpdater;
import app.network.BaseNetwork;
import app.network.MessageHandler;
import app.network.NetworkWrapper;
import app.network.layer.NetworkLayer;
import app.network.response.NetworkResponse;
import app.registry.AppRegistry;
import app.session.Session;
import app.storage.DownloadComponent;
import java.util.HashMap;

public abstract class ConfirmationMessage extends MessageRecord {
    /**
     * Values set in this class: 1 after a retriable failure, 3 after a non-retriable one; the
     * rejected subclass hides its row at 3.
     */
    public int state;

    @Override
    public NetworkWrapper buildRequest(final String path) {
        // Layers nest outward from BaseNetwork; the message's row id reaches MessageHandler as a string.
        // The confirmation subclasses build their own chain with a ConversationHandler added.
        return new NetworkWrapper(
                new NetworkWrapper(
                        new AppRegistry(7,
                                new NetworkWrapper(
                                        new NetworkLayer(
                                                new MemoryConversationUpdater(
                                                        new MessageHandler(
                                                                new BaseNetwork(super.authInfo, super.provider, path),
                                                                super.provider,
                                                                new Session(),
                                                                path,
                                                                String.valueOf(super.localId)
                                                        ),
                                                        super.provider,
                                                        3
                                                )
                                        ),
                                        2
                                )
                        ),
                        0
                ),
                1
        );
    }

    public ConfirmationMessage(String id, String parent, long sentAt, SessionKey session, int captionId, int state) {
        // These messages are never admin messages; captionId goes to the base class as the type
        // code (7 for accepted, 8 for rejected).
        super(id, parent, sentAt, session, false, captionId);
        this.state = state;
    }

    public ConfirmationMessage(ConfirmationMessage v) {
        super(v);
        this.state = v.state;
    }

    @Override
    public void copyFrom(MessageRecord from) {
        super.copyFrom(from);
        if (from instanceof ConfirmationMessage) {
            this.state = ((ConfirmationMessage) from).state;
        }
    }

    public NetworkResponse sendRequest(final String path, final HashMap<String, String> params) {
        final NetworkWrapper rs = this.buildRequest(path);
        try {
            return rs.makeRequest(new androidx.appcompat.app.d_2(params));
        } catch (AppException x) {
            final ErrorCode case_ = x.errorCode;
            // Example: NON_RETRIABLE gives state 3, while any code outside these two gives 1,
            // leaving the message retriable.
            if (case_ == ErrorCode2.NON_RETRIABLE || case_ == ErrorCode2.USER_PRE_CONDITION_FAILED) {
                setState(3);
            } else {
                setState(1);
            }
            throw x;
        }
    }

    public abstract void send(final ResponseHandler resp, final RequestData conv);

    public final void setState(final int v) {
        // Skipping an unchanged value avoids a needless write; a subclass that sets 3 after the
        // base set 1 still causes two saves.
        if (this.state == v) return;
        this.state = v;
        ((DownloadComponent) this.provider).getFileStore().saveMessage(this);
    }
}
