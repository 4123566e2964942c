/*
 * Finds the session conversation whose lastUpdated equals issueId. It then builds a
 * ConversationRequest from that conversation with the stored suggestion, label and key, and posts
 * it to the issue manager. The first match in getConversations order wins, and with no match
 * nothing is posted.
 */
package app.conversation2;

import app.conversation.model.Conversation;
import app.conversation3.SuggestionRead;
import app.core2.BaseTask;
import app.conversation.registry.ConversationRegistry;
import app.issue.ConversationRequest;

public final class SelectIssueTask extends BaseTask {
    public final ConversationPresenter screen;
    public final Long issueId;
    public final String key;
    public final String label;
    public final SuggestionRead user;
    public SelectIssueTask(ConversationPresenter screen, Long issueId, SuggestionRead user, String label, String key) {
        this.screen = screen;
        this.issueId = issueId;
        this.user = user;
        this.label = label;
        this.key = key;
    }
    @Override
    public final void run() {
        Conversation conversation = null;
        for (Conversation iter : screen.issueSession.getConversations()) {
            if (iter.lastUpdated.equals(issueId)) {
                conversation = iter;
                break;
            }
        }
        if (conversation != null) {
            ConversationRegistry manager = screen.issueManager;
            SuggestionRead user2 = user;
            String label2 = label;
            String key2 = key;
            ConversationRequest request = new ConversationRequest(manager, user2, conversation, label2, key2);
            manager.post(request);
        }
    }
}
