/*
 * Stores conversations and their messages through one ConversationDatabase taken from a static
 * singleton. Conversation inserts run in a single SQLite transaction on the issues table. After
 * that, the messages of each conversation whose row was written are routed into saveMessages.
 * Message saves choose insert or update for each record from its local id and server id, and the
 * local id is checked first. Most table access locks the shared ConversationDatabase object, while
 * the methods marked synchronized lock this DAO instead of it or as well.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.conversation.model.Conversation;
import app.conversation3.MessageRecord;

import dbhelper.DatabaseHelper;
import dbresult.DbResult;
import localdb.ConversationDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public final class ConversationDao {
    /**
     * This is the static ConversationDatabase.instance at construction time. Locking on it
     * serializes work with any other DAO holding the same instance.
     */
    public final ConversationDatabase database;

    public ConversationDao(Context context) {
        ConversationDatabase conversationDao;
        // The class-level lock makes concurrent constructors create the database only once.
        synchronized (ConversationDatabase.class) {
            if (ConversationDatabase.instance == null) {
                ConversationDatabase.instance = new ConversationDatabase(context);
            }
            conversationDao = ConversationDatabase.instance;
        }
        this.database = conversationDao;
    }

    public final void deleteMessages(long conversationLocalId) {
        ConversationDatabase conversationDao = this.database;
        synchronized (conversationDao) {
            String selection = "conversation_id= ? ";
            String[] selectionArgs = {String.valueOf(conversationLocalId)};
            // Removes every messages row whose conversation_id equals the given id. A failure goes
            // to i_2.logError and is otherwise swallowed, and nothing is returned.
            try {
                conversationDao.helper.getWritableDatabase().delete("messages", selection, selectionArgs);
            } catch (Exception e) {
                com.helpshift.util.i_2.logError("Error deleting messages for : " + conversationLocalId, e);
            }
        }
    }

    public final void recreateTables() {
        ConversationDatabase conversationDao = this.database;
        synchronized (conversationDao) {
            DatabaseHelper helper = conversationDao.helper;
            // resetTables gets the writable database while the shared lock is held, so no other
            // query that takes this lock runs during the reset.
            helper.resetTables(helper.getWritableDatabase());
        }
    }

    public final String getFirstMessageCreatedAt(long conversationLocalId) {
        String createdAt;
        ConversationDatabase conversationDao = this.database;
        synchronized (conversationDao) {
            String[] selectionArgs = {String.valueOf(conversationLocalId)};
            Cursor cursor = null;
            createdAt = null;
            try {
                try {
                    // The argument is bound to issues.user_local_id, so the join covers every
                    // issue with that value. Ordering by epoch_time_created_at ascending with
                    // LIMIT 1 picks the earliest message's created_at text.
                    cursor = conversationDao.helper.getReadableDatabase().rawQuery("SELECT messages.created_at AS message_create_at FROM issues INNER JOIN messages ON issues._id = messages.conversation_id WHERE issues.user_local_id = ? ORDER BY messages.epoch_time_created_at  ASC LIMIT 1", selectionArgs);
                    // No rows and a query error both leave createdAt null.
                    if (cursor.moveToFirst()) {
                        createdAt = cursor.getString(cursor.getColumnIndex("message_create_at"));
                    }
                } catch (Exception e) {
                    com.helpshift.util.i_2.logError("Error in read messages", e);
                }
            } finally {
                // cursor stays null if rawQuery threw, hence the check before closing.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return createdAt;
    }

    public final boolean insertConversations(List<Conversation> list) {
        // Empty input succeeds without opening the database.
        if (list.size() == 0) {
            return true;
        }

        for (Conversation conversation : list) {
            // The caller's Conversation objects are changed in place before toContentValues runs.
            if (conversation.author == null) {
                conversation.author = UUID.randomUUID().toString();
            }
        }

        DbResult result;
        ConversationDatabase conversationDao = this.database;
        synchronized (conversationDao) {
            int listSize = list.size();
            SQLiteDatabase db = null;

            if (listSize == 0) {
                result = new DbResult(null, true);
            } else {
                ArrayList <ContentValues> list2 = new ArrayList<ContentValues>();
                for (Conversation conversation2 : list) {
                    list2.add(ConversationDatabase.toContentValues(conversation2));
                }
                ArrayList<Long> arrayList = new ArrayList<>();
                try {
                    db = conversationDao.helper.getWritableDatabase();
                    // All rows go in one transaction. If anything throws, setTransactionSuccessful
                    // is skipped and endTransaction rolls every insert back.
                    db.beginTransaction();
                    for (ContentValues values : list2) {
                        // Ids are appended in list order, so index i of the result belongs to list
                        // element i.
                        arrayList.add(db.insert("issues", null, values));
                    }
                    db.setTransactionSuccessful();
                    result = new DbResult(arrayList, true);
                } catch (Exception e) {
                    com.helpshift.util.i_2.logError("Error in insert conversations", e);
                    // The partial id list is kept, but any failed result makes the method return
                    // false before the list is read.
                    result = new DbResult(arrayList, false);
                } finally {
                    if (db != null) {
                        try {
                            // An exception from endTransaction itself is logged, so it cannot
                            // replace the result already chosen.
                            db.endTransaction();
                        } catch (Exception ex) {
                            com.helpshift.util.i_2.logError("Error in insert conversations inside finally block", ex);
                        }
                    }
                }
            }
        }
        if (!result.success) {
            return false;
        }
        List list3 = (List) result.data;
        HashSet<Conversation> hashSet = new HashSet<>();
        // Example: ids [5, -1, 7] for conversations A, B and C give A.setLastUpdated(5) and
        // C.setLastUpdated(7). B goes into the set, and its messages are not saved.
        for (int i = 0; i < list.size(); i++) {
            long longValue = (Long) list3.get(i);
            Conversation conversation = (Conversation) list.get(i);
            // A row id of -1 means the insert failed
            if (longValue == -1) {
                hashSet.add(conversation);
            } else {
                conversation.setLastUpdated(longValue);
            }
        }
        // Only conversations whose own row was inserted contribute messages, and the method
        // returns whatever saveMessages reports.
        ArrayList<MessageRecord> arrayList2 = new ArrayList<>();
        for (Conversation conversation : list) {
            if (!hashSet.contains(conversation)) {
                arrayList2.addAll(conversation.messages);
            }
        }
        return saveMessages(arrayList2);
    }

    /**
     * Routes one message. With neither id it inserts. With only a server id it looks the row up by
     * server id. With a local id it looks up by local id and ignores the server id. Only
     * result.data is read here, and result.success is not checked.
     */
    public final synchronized void saveMessage(MessageRecord message) {
        Long id = message.localId;
        String messageServerId = message.serverId;
        Long savedRowId;
        if (id == null && messageServerId == null) {
            savedRowId = this.database.insertMessage(message);
            // A -1 row id leaves localId null and ends the method.
            if (savedRowId == -1) {
                return;
            }
            message.localId = savedRowId;
        } else {
            MessageRecord existing = null;

            if (id == null && messageServerId != null) {
                ConversationDatabase dao = this.database;
                DbResult<MessageRecord> result = dao.readMessageByServerId(messageServerId);
                existing = result.data;

                if (existing != null) {
                    // The message carries the existing row's local id when it is passed to
                    // updateMessage.
                    message.localId = existing.localId;
                    ConversationDatabase dao2;
                    dao2 = this.database;
                    dao2.updateMessage(message);
                } else {
                    savedRowId = this.database.insertMessage(message);
                    // On -1 the message keeps its null localId, and no error is reported.
                    if (savedRowId != -1) {
                        message.localId = savedRowId;
                    }
                }
            } else {
                DbResult<MessageRecord> result = this.database.readMessageById(id);
                existing = result.data;

                if (existing != null) {
                    ConversationDatabase dao3 = this.database;
                    dao3.updateMessage(message);
                } else {
                    savedRowId = this.database.insertMessage(message);
                    if (savedRowId != -1) {
                        message.localId = savedRowId;
                    }
                }
            }
        }
    }

    /**
     * Uses the same routing as saveMessage but in batches. Records are split into an insert list
     * and an update list. insertMessages runs first, then updateMessages runs and its result is
     * returned.
     */
    public final synchronized boolean saveMessages(List<MessageRecord> list) {
        if (list.size() == 0) {
            return true;
        }

        ArrayList<MessageRecord> arrayList = new ArrayList<>();
        ArrayList<MessageRecord> arrayList2 = new ArrayList<>();
        for (MessageRecord MessageRecord : list) {
            Long id = MessageRecord.localId;
            String messageServerId = MessageRecord.serverId;
            if (id == null && messageServerId == null) {
                arrayList.add(MessageRecord);
            } else {
                DbResult<MessageRecord> result;
                if (id == null && messageServerId != null) {
                    result = this.database.readMessageByServerId(messageServerId);
                    // A failed lookup returns false before any insert or update runs.
                    if (!result.success) {
                        return false;
                    }
                    MessageRecord MessageRecord2 = result.data;

                    if (MessageRecord2 != null) {
                        MessageRecord.localId = MessageRecord2.localId;
                        arrayList2.add(MessageRecord);
                    } else {
                        arrayList.add(MessageRecord);
                    }
                } else {
                    result = this.database.readMessageById(id);
                    if (!result.success) {
                        return false;
                    }
                    if (result.data != null) {
                        arrayList2.add(MessageRecord);
                    } else {
                        arrayList.add(MessageRecord);
                    }
                }
            }
        }
        DbResult<List<Long>> result3 = this.database.insertMessages(arrayList);
        // A failed batch insert returns false without running the updates.
        if (!result3.success) {
            return false;
        }

        List<Long> list3 = result3.data;
        for (int i = 0; i < arrayList.size(); i++) {
            // Example: inserts [m1, m2] with ids [12, -1] set m1.localId to 12. m2 keeps its
            // earlier localId, which is null unless it came in with a local id that had no row.
            long longValue = (Long) list3.get(i);
            if (longValue != -1) {
                ((MessageRecord) arrayList.get(i)).localId = longValue;
            }
        }
        return this.database.updateMessages(arrayList2);
    }

    public final synchronized Conversation getConversationByServerId(String conversationServerId) {
        Conversation conversation;
        ConversationDatabase dao = this.database;
        synchronized (dao) {
            // String.valueOf turns a null server id into the text "null", which is then bound as
            // the query argument.
            conversation = dao.readConversation("server_id = ?", new String[]{String.valueOf(conversationServerId)});
        }
        return conversation;
    }

    public final synchronized DbResult<List<MessageRecord>> getMessagesForConversation(long conversationId) {
        DbResult<List<MessageRecord>>  result;
        ConversationDatabase dao = this.database;
        synchronized (dao) {
            // The DbResult from readMessages is returned as is, with its success flag and data.
            result = dao.readMessages("conversation_id = ?", new String[]{String.valueOf(conversationId)});
        }
        return result;
    }

    public final void updateConversation(Conversation conversation) {
        ArrayList<Conversation> conversations = new ArrayList<>();
        conversations.add(conversation);
        // The single conversation is wrapped in a one-element list for the list-based update.
        this.database.updateConversations(conversations);
    }

    public final void removeConversation(Conversation conversation) {
        ConversationDatabase dao = this.database;
        synchronized (dao) {
            ArrayList<Conversation> conversations = new ArrayList<>();
            conversations.add(conversation);
            dao.removeConversations(conversations);
        }
    }

    public final synchronized DbResult<List<Conversation>> getConversations(long serverTimeStampInSecs) {
        // The timestamp goes straight to readConversations, and only this DAO's lock is held.
        return this.database.readConversations(serverTimeStampInSecs);
    }
}
