/*
 * Extends a suggestion-read message with a SectionWithItems display state and a list of read FAQ
 * ids kept under the key read_faq_ plus serverId. init must run before markRead, because it sets
 * authInfo and provider and fills readFaqIds. markRead appends to that list and then hands on to
 * SuggestionRead.markRead. The copy paths shown all use the copy constructor, which copies both
 * readState and the id list.
 */
package app.conversation3;

import auth.AuthInfo;
import user.ResponseHandler;
import app.conversation.model.Conversation;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;
import app.model2.SectionWithItems;
import java.util.ArrayList;

public final class RecentFaqRead extends SuggestionRead {
    public SectionWithItems readState;
    public ArrayList<String> readFaqIds;

    public RecentFaqRead(
            String id, String otype, String authorName, long date,
            SessionKey question,
            ArrayList<app.conversation3.Attachment> config,
            String faqId, String title, boolean collapsed, String section,
            String viewId,
            ArrayList items
    ) {
        super(id, otype, authorName, date, question, config, faqId);
        this.readState = new SectionWithItems(title, collapsed, section, viewId, items, 1);
    }

    public RecentFaqRead(
            String id, String otype, String authorName, long date,
            SessionKey question,
            ArrayList<app.conversation3.Attachment> config,
            String faqId, String title, boolean collapsed, String section,
            String viewId,
            ArrayList items,
            boolean submitted, String publishId
    ) {
        super(id, otype, authorName, date, question, config, faqId);
        this.readState = new SectionWithItems(title, collapsed, section, viewId, items, 1);
        // Both constructors reach the superclass constructor that sets submitted to false and
        // publishId to empty, so this one overwrites them with the given values.
        this.submitted = submitted;
        this.publishId = publishId;
    }

    @Override
    public final Object a() {
        return new RecentFaqRead(this);
    }

    @Override
    public final MessageRecord cloneMessage() {
        return new RecentFaqRead(this);
    }

    @Override
    public final void updateFrom(MessageRecord dest) {
        super.updateFrom(dest);
        if (dest instanceof RecentFaqRead) {
            RecentFaqRead d = (RecentFaqRead) dest;
            // readState is shared by reference with the source, and readFaqIds is left unchanged.
            this.readState = d.readState;
        }
    }

    @Override
    public final ReviewRateClickListener duplicate() {
        return new RecentFaqRead(this);
    }

    public RecentFaqRead(RecentFaqRead src) {
        super(src);
        SectionWithItems period = src.readState;
        // getClass() throws NullPointerException here if the source has no readState, before
        // anything is copied.
        period.getClass();
        this.readState = new SectionWithItems(period);
        // A fresh list keeps appends on the copy from changing the source; null stays null so that
        // init loads the list later.
        this.readFaqIds = src.readFaqIds != null ? new ArrayList(src.readFaqIds) : null;
    }

    @Override
    public final void init(AuthInfo authInfo, ComponentProvider provider) {
        this.authInfo = authInfo;
        this.provider = provider;
        // A list that is already present, for example one taken from a copy, is kept and nothing
        // is loaded.
        if (this.readFaqIds == null) {
            this.readFaqIds = new ArrayList();
            Object readFaqsObject = ((DownloadComponent)this.provider).preferences.D("read_faq_" + this.serverId);
            // Any other stored object, including none, leaves the empty list just created.
            if (readFaqsObject instanceof ArrayList) {
                this.readFaqIds = (ArrayList) readFaqsObject;
            }
        }
    }

    @Override
    public final void markRead(Conversation conv, ResponseHandler response, String messageId, String publishId) {
        // At most 10 read FAQ ids are remembered per message.
        if (this.readFaqIds.size() < 10) {
            this.readFaqIds.add(messageId);
            ((DownloadComponent)this.provider).preferences.L("read_faq_" + this.serverId, this.readFaqIds);
        }

        // Runs whether or not the cap was reached; a repeated messageId is appended again and
        // counts toward the ten.
        super.markRead(conv, response, messageId, publishId);
    }

    @Override
    public final SuggestionRead copy() {
        return new RecentFaqRead(this);
    }
}
