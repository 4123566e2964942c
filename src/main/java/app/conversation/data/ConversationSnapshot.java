package app.conversation.data;

import app.conversation.load.MessageLoaderBase;
import app.conversation.model.Conversation;
import app.conversation.model.ConversationInfo;
import app.conversation.status.ConversationStatusChecker;
import app.conversation2.VisibilityChangeListener;
import app.conversation3.MessageRecord;
import app.issue.PreIssueFields;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The conversations shown on the open chat screen, oldest first, the last one being the active
 * one. Older pages come in through the loader and are handed on to the listener.
 */
public final class ConversationSnapshot {
    public final List<Conversation> conversations = new ArrayList<>();
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final MessageLoaderBase loader;
    public VisibilityChangeListener listener;
    /** Syncs the conversations while the chat shows them. */
    public app.conversationdm.ConversationPoller poller;

    public ConversationSnapshot(MessageLoaderBase loader, List<Conversation> conversations) {
        this.loader = loader;
        this.conversations.addAll(conversations);
    }

    public final synchronized List<Conversation> getConversations() {
        return new ArrayList<>(conversations);
    }

    public final synchronized Conversation getActiveConversation() {
        return conversations.isEmpty() ? null : conversations.get(conversations.size() - 1);
    }

    /** A new conversation becomes the active one, shown after those before it. */
    public final synchronized void setActiveConversation(Conversation conversation) {
        conversations.remove(conversation);
        conversations.add(conversation);
    }

    /** What the chat's list needs of each conversation shown, oldest first. */
    public final synchronized ArrayList<ConversationInfo> getSummaries() {
        ArrayList<ConversationInfo> summaries = new ArrayList<>();
        for (Conversation conversation : conversations) {
            summaries.add(new ConversationInfo(conversation.localId == null ? 0 : conversation.localId, conversation.status,
                    conversation.publishId, conversation.archived, false));
        }
        return summaries;
    }

    /** The conversation the screen works on: the active one. */
    public final Conversation getConversation() {
        return getActiveConversation();
    }

    public final synchronized Conversation getConversation(Long localId) {
        for (Conversation conversation : conversations) {
            if (localId != null && localId.equals(conversation.localId)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Where the next older page starts: the oldest conversation's creation time and its oldest
     * message. Null while nothing with a message is shown.
     */
    public final synchronized PreIssueFields getPreIssue() {
        for (Conversation conversation : conversations) {
            if (!conversation.messages.isEmpty()) {
                List<MessageRecord> messages = new ArrayList<>(conversation.messages);
                ConversationStatusChecker.sortMessages(messages);
                MessageRecord oldest = messages.get(0);
                return new PreIssueFields(conversation.subject, oldest.serverId != null ? oldest.serverId : String.valueOf(oldest.localId));
            }
        }
        return null;
    }

    /** Puts an older page in front of what is shown and tells the listener. */
    public final void deliver(List<Conversation> page, boolean hasMore) {
        synchronized (this) {
            for (int i = page.size() - 1; i >= 0; i--) {
                Conversation older = page.get(i);
                Conversation shown = getConversation(older.localId);
                if (shown == null) {
                    conversations.add(0, older);
                } else {
                    shown.messages.addAll(0, older.messages);
                }
            }
        }
        if (listener != null) {
            listener.prependConversations(new ArrayList<>(page), hasMore);
        }
    }

    /** Replaces the shown copy of a conversation whose state changed. */
    public final synchronized void onConversationChanged(Conversation conversation) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).localId != null && conversations.get(i).localId.equals(conversation.localId)) {
                conversations.set(i, conversation);
            }
        }
    }
}
