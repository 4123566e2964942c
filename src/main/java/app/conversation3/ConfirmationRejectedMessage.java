/*
 * Sends the user's rejection of a confirmation as a message of type "ncr" and keeps the server's
 * copy. send needs a conversation with a server id and posts through sendRequest. That call runs
 * the base class logic, wrapped by an override that turns an expired reopen into state 3. send
 * then merges the parsed reply, persists the record and also saves it to the file store. Unlike
 * the accepted kind, this one can be resent, and it shows as a row unless its state is 3.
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

public final class ConfirmationRejectedMessage extends ConfirmationMessage {
    public ConfirmationRejectedMessage(final String id, final String mText, final long mParent, final SessionKey sentAt, final int level) {
        // Type code 8; level is the starting state.
        super(id, mText, mParent, sentAt, 8, level);
    }

    public ConfirmationRejectedMessage(final ConfirmationRejectedMessage v) {
        super(v);
    }

    @Override
    public final Object a() {
        return new ConfirmationRejectedMessage(this);
    }

    @Override
    public final MessageRecord copyRecord() {
        return new ConfirmationRejectedMessage(this);
    }

    /** An answer that the server refused (its question had expired: state 3) has no row. */
    @Override
    public final boolean isDisplayable() {
        // Example: after a CONVERSATION_REOPEN_EXPIRED failure the state is 3, so this returns
        // false; after a retriable failure it is 1 and the row stays.
        return state != 3;
    }

    @Override
    public final boolean canResend() {
        return true;
    }

    @Override
    public final void send(ResponseHandler sentAt, RequestData conv) {
        // A blank server id (pre-issue mode) throws before any request, so this may be sent only
        // once the conversation has a server id.
        if (AppUtils2.isBlank(((Conversation) conv).serverId)) {
            throw new UnsupportedOperationException("ConfirmationRejectedMessageDM send called with conversation in pre issue mode.");
        }
        final HashMap<String, String> body = AppUtils2.buildUserInfoMap(sentAt);
        body.put("body", this.text);
        body.put("type", "ncr");
        body.put("refers", "");
        try {
            final NetworkResponse resp = this.sendRequest(getPath(conv), body);
            // The reply is read with the rejected-message parser; its remoteId and extra are
            // copied after copyFrom.
            final MessageRecord msg = ResponseParser.parseRejectedMessage(resp.responseString);
            this.copyFrom(msg);
            this.remoteId = msg.remoteId;
            this.extra = msg.extra;
            // The record is written twice here: through persist and through the file store's
            // saveMessage.
            this.persist();
            ((DownloadComponent) this.provider).getFileStore().saveMessage(this);
        } catch (AppException x) {
            final ErrorCode case_ = x.errorCode;
            // Token errors go to the auth failure handler with the same ResponseHandler; all
            // AppExceptions are rethrown.
            if (case_ == ErrorCode2.INVALID_AUTH_TOKEN || case_ == ErrorCode2.AUTH_TOKEN_NOT_PROVIDED) {
                this.authInfo.authFailureHandler.reportAuth(sentAt, case_);
            }
            throw x;
        }
    }

    @Override
    public final NetworkWrapper buildRequest(final String path) {
        // Same layers as the base chain plus a ConversationHandler between the AppRegistry and the
        // inner NetworkWrapper.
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
            // The base sendRequest has already set 1 for this code, since it is not one of the
            // base's non-retriable codes, and saved; this overrides it with 3, hiding the row.
            if (x.errorCode == ErrorCode2.CONVERSATION_REOPEN_EXPIRED) {
                setState(3);
            }
            throw x;
        }
    }
}
