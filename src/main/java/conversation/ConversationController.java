/*
 * Reads and writes a user's conversations in the conversations database. Loader turns a database
 * read into a list that is never null. Manager updates a conversation that is already stored, or
 * inserts a new one into the issues table and records the row id it got.
 */
package conversation;

import app.conversation.model.Conversation;
import localdb.ConversationDatabase;
import user.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A user's conversations in the conversations database: loading them, and updating or adding one. */
public final class ConversationController {
    /** What a load found. */
    public static final class Loaded {
        public final List<Conversation> conversations;

        Loaded(List<Conversation> conversations) {
            this.conversations = conversations;
        }
    }

    public final class Loader {
        public final Loaded loadConversations(long userLocalId) {
            List<Conversation> found = database.readConversations(userLocalId).data;
            // A read that found no data gives an empty list.
            return new Loaded(found == null ? new ArrayList<>() : found);
        }
    }

    public final class Manager {
        /** False when the conversation is not stored yet. */
        public final boolean update(Conversation conversation) {
            // A conversation without a localId was never inserted, so it is not sent to the
            // database.
            return conversation.localId != null && database.updateConversations(Collections.singletonList(conversation));
        }

        public final void insert(Conversation conversation) {
            // The row id that insert returns becomes the localId that update checks later; SQLite
            // returns -1 when the insert fails.
            conversation.localId = database.helper.getWritableDatabase().insert("issues", null, ConversationDatabase.toContentValues(conversation));
        }
    }

    public final ConversationDatabase database;
    public final ResponseHandler user;
    public final Loader conversationLoader = new Loader();
    public final Manager conversationManager = new Manager();

    public ConversationController(ConversationDatabase database, ResponseHandler user) {
        this.database = database;
        this.user = user;
    }
}
