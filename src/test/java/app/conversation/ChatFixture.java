/*
 * Builds fresh state for each conversation test: a ChatServer, a DownloadComponent and AuthInfo
 * that reach it through the support.url system property, and a ChatSession for the user "alice"
 * with ids 1 on "device-1". Tests act through session, script server replies through server and
 * read the database back with column. stop must run after each test to shut the server and clear
 * the property.
 */
package app.conversation;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import app.conversation.manager.ChatSession;
import app.storage.DownloadComponent;

import auth.AuthInfo;

import scheduler.TaskScheduler;

import servers.ChatServer;

import user.ResponseHandler;

/**
 * The conversation tests' setup: the support server stand-in, and the chat session of a user
 * "alice" on this device, pointed at it.
 */
public final class ChatFixture {
    public final ChatServer server;
    public final DownloadComponent component;
    public final AuthInfo authInfo;
    public final ResponseHandler user = new ResponseHandler("device-1");
    public final ChatSession session;

    public ChatFixture() throws Exception {
        // Nulling both database singletons before the component is built gives each test empty
        // databases.
        localdb.ConversationDatabase.instance = null;
        app.storage2.UserDatabase.instance = null;
        server = new ChatServer();
        // Must be set before the component is constructed so that the session's requests go to
        // this server.
        System.setProperty("support.url", server.url(""));
        component = new DownloadComponent(RuntimeEnvironment.getApplication(), "api-key", "example.test", "app_id");
        authInfo = new AuthInfo(new app.settings.SettingsProvider(component.preferences), null);
        // Assigned after construction because the manager is given the very authInfo it is
        // attached to.
        authInfo.analytics = new analytics.AnalyticsManager(authInfo.config, component.preferences, authInfo, component);
        user.id = 1;
        user.localId = 1;
        user.userId = "alice";
        session = new ChatSession(component, authInfo, user, new TaskScheduler());
    }

    /** One column of the rows that a query over the conversations database gives, joined by "|". */
    public String column(String sql, String column) {
        // For example, two rows holding "a" and "b" give "a|b", and no rows give "". A NULL cell
        // comes back from getString as null, and StringBuilder appends that as the text "null".
        StringBuilder out = new StringBuilder();
        // try-with-resources closes the cursor even if a column name is missing and
        // getColumnIndexOrThrow throws.
        try (Cursor cursor = component.getFileStore().database.helper.getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                out.append(out.length() == 0 ? "" : "|").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return out.toString();
    }

    public void stop() {
        server.stop();
        System.clearProperty("support.url");
    }
}
