/*
 * Holds the per-user stores and sync clients that fetch older conversation history from the
 * server. isSyncEnabled reads the user's stored config flag. syncConversation checks that flag and
 * takes the creation time of the user's first stored message as the point to load history from. It
 * then passes the result's complete flag to the shared cache and merges the returned items into
 * local conversations.
 */
package app.conversation.load;

import com.google.android.material.internal.b0_2;

import auth.AuthInfo;
import app.conversation.manager.ConversationHistoryClient;
import app.conversation.match.IssueManager;
import app.conversation.model2.ItemsResult;
import app.conversation.registry.ConversationRegistry;
import localdb.ConversationDatabase;
import app.error.AppException;
import app.error.ErrorCode;
import app.error.ErrorCode2;
import app.model3.ConfigEntry;
import user.ResponseHandler;
import app.storage.ComponentProvider;
import app.storage.ConversationDao;
import app.storage.DownloadComponent;
import app.ui.util.AppUtils2;

public final class ConversationSession {
    public ResponseHandler user;
    public ConversationDao database;
    public b0_2 settings;
    public ConversationHistoryClient conversationSync;
    public IssueManager messageSync;
    public AuthInfo authInfo;

    public ConversationSession(ComponentProvider component, AuthInfo authInfo, ResponseHandler user, ConversationRegistry registry) {
        this.authInfo = authInfo;
        this.user = user;
        this.database = ((DownloadComponent)component).getFileStore();
        this.settings = ((DownloadComponent)component).getSharedCache();
        this.conversationSync = new ConversationHistoryClient((DownloadComponent)component, authInfo, user);
        this.messageSync = new IssueManager((DownloadComponent)component, authInfo, user, registry);
    }

    public final boolean isSyncEnabled() {
        // Sync counts as enabled by default: only a stored entry with an explicit
        // historySyncEnabled value can turn it off.
        ConfigEntry entry = ((ConversationDatabase) this.settings.a).readConfigEntry(this.user.id);
        if (entry != null) {
            Boolean enabled = entry.historySyncEnabled;
            if (enabled != null) {
                return enabled;
            }
        }
        return true;
    }

    /**
     * Synchronized so two syncs on this session cannot overlap; returns false without any request
     * when sync is off or no first message date is stored.
     */
    public final synchronized boolean syncConversation() throws AppException {
        if (!isSyncEnabled()) {
            return false;
        }

        String date = this.database.getFirstMessageCreatedAt(this.user.id);
        if (AppUtils2.isBlank(date)) {
            return false;
        }

        ItemsResult result;
        try {
            result = this.conversationSync.loadHistory(date);
        } catch (AppException ex) {
            ErrorCode errCode = ex.errorCode;
            // Only the two token errors are passed to the auth failure handler; every
            // AppException, these included, is rethrown to the caller.
            if (errCode == ErrorCode2.INVALID_AUTH_TOKEN || errCode == ErrorCode2.AUTH_TOKEN_NOT_PROVIDED) {
                this.authInfo.authFailureHandler.reportAuth(this.user, errCode);
            }
            throw ex;
        }

        this.settings.h(this.user.id, result.complete);
        this.messageSync.mergeConversations(result.items);
        return true;
    }
}
