/*
 * A text message the user sends, with a sendState that blocks double sends. sendMessage posts the
 * text to the conversation path, or to a pre-issue path, then merges the server's reply and saves
 * it. It also reports the send to analytics and the message listener. Subclasses reshape the
 * request through createParams, getType, getRefers and parseResponse, and a() and copyRecord both
 * go through copyMessage. updateState sets the state afterwards from whether a remote id exists.
 */
package app.conversation3;

import android.support.v4.media.a_2;
import user.ResponseHandler;
import app.conversation.data.RequestData;
import app.conversation.model.Conversation;
import app.error.AppException;
import app.error.ErrorCode;
import app.error.ErrorCode2;
import app.network.response.NetworkResponse;
import app.storage.DownloadComponent;
import app.storage.ResponseParser;
import app.text.StringBuilders;
import app.ui.util.AppUtils2;
import java.text.ParseException;
import java.util.HashMap;

public class TextMessage extends MessageRecord {
    public int sendState;


    public TextMessage(String id, String mParent, long mText, SessionKey sentAt) {
        super(id, mParent, mText, sentAt, false, 1);
    }

    public TextMessage(String id, String mParent, long mText, SessionKey sentAt, int level) {
        super(id, mParent, mText, sentAt, false, level);
    }

    public TextMessage(TextMessage other) {
        super(other);
        this.sendState = other.sendState;
    }

    @Override
    public Object a() {
        return copyMessage();
    }

    @Override
    public MessageRecord copyRecord() {
        return copyMessage();
    }

    @Override
    public boolean canResend() {
        return true;
    }

    public TextMessage copyMessage() {
        return new TextMessage(this);
    }

    public void sendMessage(ResponseHandler mProgressBar, RequestData mConversation) {
        // States 2, 3 and 4 block a send: 3 is set just below while the request runs, 4 after
        // success, and updateState(false) sets 2.
        if (sendState == 3 || sendState == 4 || sendState == 2) return;
        setState(3);
        final Conversation conv = (Conversation) mConversation;
        // A pre-issue conversation posts under a path built from preIssueId; others use getPath.
        final String makePath = conv.isPreissue() ? a_2.a(StringBuilders.newBuilder("/preissues/"), conv.preIssueId, "/messages/") : getPath(conv);
        try {
            final HashMap<String, String> body = createParams();
            // User info goes in after createParams, so it overwrites a subclass param with the
            // same key; body, type and refers then overwrite both.
            body.putAll(AppUtils2.buildUserInfoMap(mProgressBar));
            body.put("body", this.text);
            body.put("type", getType());
            body.put("refers", getRefers());
            final androidx.appcompat.app.d_2 req = new androidx.appcompat.app.d_2(body);
            final MessageRecord msg = parseResponse(buildRequest(makePath).makeRequest(req));
            // Set directly rather than through setState, so it is written by the persist call
            // below.
            this.sendState = 4;
            this.copyFrom(msg);
            this.remoteId = msg.remoteId;
            ((DownloadComponent) this.provider).getFileStore().saveMessage(this);
            this.extra = msg.extra;
            this.persist();
            final HashMap<String, Object> e = new HashMap<>();
            // Blank ids are left out of the event; its type is always "txt", even in subclasses
            // that change getType.
            if (AppUtils2.isNotBlank(conv.serverId)) {
                e.put("id", conv.serverId);
            }
            e.put("type", "txt");
            if (AppUtils2.isNotBlank(conv.reference)) {
                e.put("acid", conv.reference);
            }
            this.authInfo.analytics.pushEvent(16, e);
            this.authInfo.messageListener.onMessageSent(this.text);
        } catch (AppException x) {
            final ErrorCode case_ = x.errorCode;
            // Token errors reset the state to 1 only when the server never gave this message an
            // id, then go to the auth handler. Archived conversations and failed preconditions
            // keep state 3, which blocks later sendMessage calls. Any other error resets to 1 when
            // there is no remote id.
            if (case_ == ErrorCode2.INVALID_AUTH_TOKEN || case_ == ErrorCode2.AUTH_TOKEN_NOT_PROVIDED) {
                if (AppUtils2.isBlank(this.remoteId)) this.setState(1);
                this.authInfo.authFailureHandler.reportAuth(mProgressBar, x.errorCode);
            } else if (case_ != ErrorCode2.CONVERSATION_ARCHIVED && case_ != ErrorCode2.USER_PRE_CONDITION_FAILED && AppUtils2.isBlank(this.remoteId)) {
                this.setState(1);
            }
            throw AppException.wrap(x, null, null);
        } catch (ParseException x) {
            // A reply that fails to parse is treated like a retriable failure.
            if (AppUtils2.isBlank(this.remoteId)) this.setState(1);
            throw AppException.wrap(x, null, null);
        }
    }

    public HashMap<String, String> createParams() throws ParseException {
        return new HashMap<>();
    }

    public String getType() {
        return "txt";
    }

    public String getRefers() {
        return "";
    }

    public TextMessage parseResponse(NetworkResponse resp) {
        return ResponseParser.parseUserMessage(resp.responseString);
    }

    public final void setState(final int v) {
        int a = this.sendState;
        this.sendState = v;
        if (a != v) {
            this.persist();
        }
    }

    public final void updateState(final boolean v) {
        if (AppUtils2.isBlank(this.remoteId)) {
            // State 3 (a send in progress) is kept; otherwise v picks 1 or 2. Example:
            // updateState(true) on an unsent message in state 2 gives 1, which sendMessage
            // accepts.
            if (this.sendState == 3) {
                return;
            }
            this.setState(v ? 1 : 2);
        } else {
            this.setState(4);
        }
    }
}
