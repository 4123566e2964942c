/*
 * Sends the user's acceptance of a confirmation as a message of type "ca" and keeps the server's
 * version of it. send checks that the conversation has a server id and posts through sendRequest.
 * sendRequest defers to the base class, which posts through this class's buildRequest chain. send
 * then merges the parsed reply and saves it. Failures set the state in two layers: the base class
 * picks 1 or 3, and this class moves an expired reopen to 3. The record never shows as a row and
 * is never resent.
 */
package app.conversation3;

import user.ResponseHandler;
import app.chat.ConversationHandler;
import app.conversation.data.RequestData;
import app.conversation.model.Conversation;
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
import app.storage.ResponseParser;
import app.ui.util.AppUtils2;
import java.util.HashMap;

public final class ConfirmationAcceptedMessage extends ConfirmationMessage {
    /**
     * Passes 7 to the base class as this kind's type code, and level as the starting state.
     */
    public ConfirmationAcceptedMessage(String id, String mText, long mParent, SessionKey sentAt, int level) {
        super(id, mText, mParent, sentAt, 7, level);
    }

    public ConfirmationAcceptedMessage(final ConfirmationAcceptedMessage v) {
        super(v);
    }

    @Override
    public final Object a() {
        return new ConfirmationAcceptedMessage(this);
    }

    @Override
    public final MessageRecord copyRecord() {
        return new ConfirmationAcceptedMessage(this);
    }

    /** The chat has no row for the accepted answer: the conversation goes on to its rating. */
    @Override
    public final boolean isDisplayable() {
        return false;
    }

    @Override
    public final boolean canResend() {
        return false;
    }

    @Override
    public final void send(ResponseHandler sentAt, RequestData conv) {
        // Precondition: the conversation needs a server id; a blank one (pre-issue mode) throws
        // before any request is built.
        if (AppUtils2.isBlank(((Conversation) conv).serverId)) {
            throw new UnsupportedOperationException("ConfirmationAcceptedMessageDM send called with conversation in pre issue mode.");
        }
        final HashMap<String, String> body = AppUtils2.buildUserInfoMap(sentAt);
        body.put("body", this.text);
        body.put("type", "ca");
        body.put("refers", "");
        try {
            // If this call fails, the state has already been set and saved before the exception
            // reaches the catch below.
            final NetworkResponse resp = this.sendRequest(getPath(conv), body);
            final MessageRecord msg = ResponseParser.parseAcceptedMessage(resp.responseString);
            // copyFrom takes the server's fields, then remoteId and extra are set from the parsed
            // record directly before the record is saved.
            this.copyFrom(msg);
            this.remoteId = msg.remoteId;
            this.extra = msg.extra;
            ((DownloadComponent) this.provider).getFileStore().saveMessage(this);
        } catch (AppException x) {
            final ErrorCode case_ = x.errorCode;
            // Only the two token errors go to the auth failure handler; every AppException is
            // rethrown either way.
            if (case_ == ErrorCode2.INVALID_AUTH_TOKEN || case_ == ErrorCode2.AUTH_TOKEN_NOT_PROVIDED) {
                this.authInfo.authFailureHandler.reportAuth(sentAt, case_);
            }
            throw x;
        }
    }

    @Override
    public final NetworkWrapper buildRequest(final String path) {
        // Same chain as ConfirmationMessage's, with a ConversationHandler placed between the
        // AppRegistry and the inner NetworkWrapper.
        return new NetworkWrapper(
                new NetworkWrapper(
                        new AppRegistry(7,
                                new ConversationHandler(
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
                                        ),
                                        super.provider
                                )
                        ),
                        0
                ),
                1
        );
    }

    @Override
    public final NetworkResponse sendRequest(final String path, final HashMap<String, String> params) {
        try {
            return super.sendRequest(path, params);
        } catch (AppException x) {
            // Example: an expired reopen is not one of the base class's non-retriable codes, so
            // the base first sets state 1 and saves, then this line sets 3 and saves again.
            if (x.errorCode == ErrorCode2.CONVERSATION_REOPEN_EXPIRED) {
                setState(3);
            }
            throw x;
        }
    }
}
