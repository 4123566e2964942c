/*
 * Message that records the FAQ publish id read from a suggestion and reports it once to
 * /faqs_suggestion_read/. markRead fills publishId only while it is blank, saves the message, and
 * calls sendReadRequest unless submitted is already true. sendReadRequest sets submitted and saves
 * again after a successful send or a non-retriable failure. It uses authInfo and provider, which
 * must be set before markRead.
 */
package app.conversation3;

import app.ui.util.AppUtils2;
import app.conversation.data.RequestData;
import app.error.AppException;
import app.error.ErrorCode2;
import user.ResponseHandler;
import app.conversation.model.Conversation;
import network.BaseRequest;
import network.MessageRequest;
import network.RequestWrapper;
import app.storage.ResponseParser;
import app.storage.DownloadComponent;
import app.memory.MemoryConversationUpdater;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuggestionRead extends ReviewRateClickListener {
    public final String faqId;
    public List<app.conversation3.Attachment> items;
    public boolean submitted;
    public String publishId;

    public SuggestionRead(String id, String otype, String authorName, long date, SessionKey question, ArrayList<app.conversation3.Attachment> config, String faqId) {
        super(id, otype, authorName, date, question, 17);
        this.submitted = false;
        this.publishId = "";
        this.items = config;
        this.faqId = faqId;
    }

    public SuggestionRead(String id, String otype, String authorName, long date, SessionKey question, ArrayList<app.conversation3.Attachment> config, String faqId, int skipPxHint) {
        super(id, otype, authorName, date, question, 16);
        this.submitted = false;
        this.publishId = "";
        this.items = config;
        this.faqId = faqId;
    }

    /**
     * Unlike the other constructors, this one takes submitted and publishId from the caller
     * instead of false and empty.
     */
    public SuggestionRead(String id, String otype, String authorName, long date, SessionKey question, ArrayList<app.conversation3.Attachment> config, String faqId, boolean submitted, String publishId) {
        super(id, otype, authorName, date, question, 16);
        this.items = config;
        this.submitted = submitted;
        this.publishId = publishId;
        this.faqId = faqId;
    }

    public SuggestionRead(SuggestionRead src) {
        super(src);
        this.submitted = false;
        this.publishId = "";
        this.items = com.helpshift.util.b_2.copyList(src.items);
        this.submitted = src.submitted;
        this.publishId = src.publishId;
        this.faqId = src.faqId;
    }

    @Override
    public Object a() {
        // a(), cloneMessage and duplicate all go through copy(), so a subclass that overrides
        // copy, as RecentFaqRead does, gets its own type back from each.
        return this.copy();
    }

    @Override
    public MessageRecord cloneMessage() {
        return this.copy();
    }

    @Override
    public void updateFrom(MessageRecord dest) {
        super.updateFrom(dest);
        if (dest instanceof SuggestionRead) {
            SuggestionRead d = (SuggestionRead)dest;
            // Only items is taken, by reference; submitted and publishId stay as they were.
            this.items = d.items;
        }

    }

    public void markRead(Conversation conv, ResponseHandler response, String messageId, String publishId) {
        // Only a call made while the current id is blank takes effect: a call with p1 sets it and
        // sends, and a later call with p2 does nothing.
        if (AppUtils2.isBlank(this.publishId)) {
            this.publishId = publishId;
            ((DownloadComponent)this.provider).getFileStore().saveMessage(this);
            // submitted can already be true from the constructor that restores it, in which case
            // the id is saved but no request is sent.
            if (!this.submitted) {
                this.sendReadRequest(response, conv);
            }

        }
    }

    @Override
    public ReviewRateClickListener duplicate() {
        return this.copy();
    }

    public SuggestionRead copy() {
        return new SuggestionRead(this);
    }

    public final void sendReadRequest(ResponseHandler response, RequestData conv) {
        // If markRead was given a blank publish id, nothing is sent and submitted stays false.
        if (!AppUtils2.isBlank(this.publishId)) {
            HashMap data = AppUtils2.buildUserInfoMap(response);
            String cStr;
            // conv must be a Conversation; a pre-issue reports preissue_id, and any other
            // conversation sends its serverId as issue_id.
            if (((Conversation)conv).isPreissue()) {
                cStr = ((Conversation)conv).preIssueId;
                data.put("preissue_id", cStr);
            } else {
                cStr = ((Conversation)conv).serverId;
                data.put("issue_id", cStr);
            }

            data.put("message_id", this.serverId);
            data.put("faq_publish_id", this.publishId);
            RequestWrapper request = new RequestWrapper(new RequestWrapper(new MemoryConversationUpdater(
                    new MessageRequest(new BaseRequest(this.authInfo, this.provider, "/faqs_suggestion_read/"),
                    this.provider,
                    new ResponseParser(),
                    "/faqs_suggestion_read/",
                    this.serverId),
                    this.provider,
            3),
            0),
            1);
            try {
                request.execute(new androidx.appcompat.app.d_2(data));
                // Set only after execute returns normally, then saved so the message is not sent
                // again.
                this.submitted = true;
                ((DownloadComponent)this.provider).getFileStore().saveMessage(this);
            } catch (AppException e) {
                // Other error codes propagate with submitted still false, so a later
                // sendReadRequest call can send again.
                if (e.errorCode != ErrorCode2.NON_RETRIABLE) {
                    throw e;
                }
                // A non-retriable failure still counts as submitted, so it is not sent again.
                this.submitted = true;
                ((DownloadComponent)this.provider).getFileStore().saveMessage(this);
            }
        }

    }
}
