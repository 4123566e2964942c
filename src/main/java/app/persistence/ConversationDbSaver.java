package app.persistence;

import app.conversation.manager.ChatSession;
import app.diff.MessageChangeSetBuilder;
import app.handler.ResponseHandler;
import app.storage.ComponentProvider;
import app.storage.ConversationDao;
import app.storage.DownloadComponent;
import app.sync.SyncParams;

import auth.AuthInfo;

/**
 * What ConversationSync needs to write a sync into the database.
 */
public final class ConversationDbSaver {
    public final ComponentProvider components;
    public final AuthInfo authInfo;
    public final ResponseHandler responseHandler;
    public final SyncParams syncParams;
    public final ConversationDao dao;
    public final MessageChangeSetBuilder messageChangeSetBuilder = new MessageChangeSetBuilder();

    public ConversationDbSaver(ComponentProvider components, AuthInfo authInfo, ResponseHandler responseHandler, SyncParams syncParams) {
        this.components = components;
        this.authInfo = authInfo;
        this.responseHandler = responseHandler;
        this.syncParams = syncParams;
        this.dao = ((DownloadComponent) components).getFileStore();
    }

    /** The local id of the user whose conversations are synced: the session's user as logged in now. */
    public final long userId() {
        return ((ChatSession) syncParams.target).user.localId;
    }
}
