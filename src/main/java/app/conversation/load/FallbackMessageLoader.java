/*
 * Pages messages across all of a user's conversations through a MessageListLoader, reporting more
 * while that loader has more or the session still allows history sync.
 */
package app.conversation.load;

import user.ResponseHandler;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;

public final class FallbackMessageLoader extends MessageLoaderBase {
    public FallbackMessageLoader(ComponentProvider component, ResponseHandler user, ConversationSession conversationSession) {
        super(new MessageListLoader(user, ((DownloadComponent)component).getFileStore()), conversationSession);
    }

    @Override
    public final boolean hasMore() {
        return loader.moreMessagesAvailable || session.isSyncEnabled();
    }
}
