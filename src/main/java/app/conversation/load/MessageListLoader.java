/*
 * Builds one page of a user's conversations with their messages, capped by a message limit.
 * Conversations are sorted and optionally cut to those created up to a timestamp. They are then
 * filtered by visibility, by empty rejected preissues and by resolution requests, and picked from
 * the newest end until their message counts reach the limit. Messages for the picked conversations
 * are read in batched queries inside one read transaction and attached. Any conversation that
 * would overflow the limit is trimmed to its last messages.
 */
package app.conversation.load;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.conversation.base.MessageLoader;
import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.conversation.status.ConversationStatusChecker;
import app.conversation3.MessageRecord;
import localdb.ConversationDatabase;
import user.ResponseHandler;
import app.storage.ConversationDao;
import app.time.TimeUtils;
import app.ui.util.AppUtils2;

import com.helpshift.util.i_2;
import com.helpshift.util.q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads conversations together with their messages, holding at most {@code limit} messages in total.
 */
public final class MessageListLoader extends MessageLoader {
    public ResponseHandler user;

    public MessageListLoader(ResponseHandler user, ConversationDao source) {
        super(source);
        this.user = user;
    }

    @Override
    public final List loadMessages(String dateCutoff, long limit, String atMessageId) {
        List<Conversation> conversations = (List) ((ConversationDao) source).getConversations(user.id).data;
        if (conversations.isEmpty()) {
            return new ArrayList<>();
        }
        // The cutoff loop below stops at the first conversation created after the timestamp, so it
        // relies on this order running upward by createdAt.
        ConversationStatusChecker.sortConversations(conversations);

        boolean hasSearchQuery = !AppUtils2.isBlank(dateCutoff);
        List<Conversation> withIssue = new ArrayList<>();
        if (hasSearchQuery) {
            if (!q_2.e(conversations) && !AppUtils2.isBlank(dateCutoff)) {
                long epochUnixUser = TimeUtils.parseTimestamp(dateCutoff);
                List cutoff = new ArrayList();
                for (Conversation o : conversations) {
                    // Example: with createdAt values 10, 20, 30 and a cutoff parsing to 25, only
                    // the first two are kept.
                    if (o.createdAt > epochUnixUser) {
                        break;
                    }
                    cutoff.add(o);
                }
                conversations = cutoff;
            }
            // When the last kept conversation's subject equals dateCutoff, its messages are loaded
            // and capped first. It is then removed from the list so the general selection below
            // cannot add it twice.
            if (!q_2.e(conversations) && conversations.get(conversations.size() - 1).subject.equals(dateCutoff)) { // found conversation
                Conversation conv = conversations.get(conversations.size() - 1);
                List msgs = (List) ((ConversationDao) source).getMessagesForConversation(conv.lastUpdated).data;
                msgs = limitMessages(atMessageId, limit, msgs); // limited msg count
                if (!q_2.e(msgs)) {
                    conv.setMessages(msgs);
                    withIssue.add(conv);
                    // Its messages use up part of the budget: a limit of 100 with 30 messages kept
                    // leaves 70 for the rest.
                    limit -= msgs.size();
                }
                conversations.remove(conv);
            }
        }
        // With the budget spent, only the conversation found above, if any, is returned.
        if (limit < 1) {
            return withIssue;
        }

        // collect conversations
        if (hasSearchQuery) {
            // withoutHidden keeps only conversations whose visible flag is false; without a
            // cutoff, the last conversation bypasses that filter and stays at the end.
            conversations = withoutHidden(conversations);
        } else { // the last conversation is kept even when hidden
            if (conversations.size() > 1) {
                Conversation longCreatedAtIssue = conversations.get(conversations.size() - 1);
                conversations = withoutHidden(conversations.subList(0, conversations.size() - 1));
                conversations.add(longCreatedAtIssue);
            }
        }
        ArrayList<Conversation> nonEmpty = new ArrayList<>();
        if (!conversations.isEmpty()) {
            // Only rejected conversations of type preissue are checked for content, and their
            // counts cover just the five listed message types.
            List rejectedIds = new ArrayList<>();
            for (Conversation conversation : conversations) {
                if (conversation.status == ConversationStatus.REJECTED && "preissue".equals(conversation.type)) {
                    rejectedIds.add(conversation.lastUpdated);
                }
            }

            if (rejectedIds.isEmpty()) {
                nonEmpty.addAll(conversations);
            } else {
                ConversationDao dao = (ConversationDao) source;
                String[] messageTypes = {"mobile_text", "accepted_app_review", "screenshot", "mobile_response_for_text_input",
                        "mobile_response_for_option_input"};
                HashMap idx;
                synchronized (dao) {
                    idx = dao.database.getMessageCounts(rejectedIds, messageTypes);
                }
                for (Conversation conversation : conversations) {
                    Integer count = (Integer) idx.get(conversation.lastUpdated);
                    // A conversation is dropped only when its count is exactly zero, so
                    // conversations that were not queried pass.
                    if (count == null || count != 0) { // show the conversations for which we don't have idx
                        nonEmpty.add(conversation);
                    }
                }
            }
        }

        // Without a cutoff, the loop keeps the last resolution-requested conversation.
        // withoutFlagged then drops every such conversation, and only that one is appended back at
        // the end. With a cutoff, all of them are dropped.
        Conversation restoreWifi = null; // find the resolution requested issue
        if (!hasSearchQuery && !q_2.e(nonEmpty)) {
            for (Conversation conversation : nonEmpty) {
                if (conversation.isResolutionRequested()) {
                    restoreWifi = conversation;
                }
            }
        }

        conversations = withoutFlagged(nonEmpty);

        if (!hasSearchQuery) { // add back the conversation awaiting resolution at the end
            if (restoreWifi != null) {
                conversations.add(restoreWifi);
            }
        }

        // count the messages of each conversation
        List<Long> ids = new ArrayList();
        Iterator iterator = conversations.iterator();
        while (iterator.hasNext()) {
            ids.add(((Conversation) iterator.next()).lastUpdated);
        }
        ConversationDao dao = (ConversationDao) source;
        HashMap counts;
        synchronized (dao) {
            // The same count query, with no type list; these counts decide how many conversations
            // fit in the page.
            counts = dao.database.getMessageCounts(ids, null);
        }

        // take conversations from the end until the message limit is reached
        List<Conversation> selected = new ArrayList();
        // Walks back from the last conversation, adding each until the running count reaches the
        // limit, so the one that crosses it is still included. Example: limit 100 and counts 30,
        // 50, 40 from first to last gives running totals 40, 90 and 120, and the loop stops at 120
        // with all three selected.
        int index = conversations.size() - 1;
        int totalUnread = 0;
        while (index >= 0) {
            Conversation issue = conversations.get(index);
            int count = (Integer) counts.get(issue.lastUpdated);
            selected.add(issue);
            totalUnread += count;
            if (totalUnread >= limit) {
                break;
            }
            index--;
        }
        // Restores the sorted order after the backward walk.
        Collections.reverse(selected);

        List<Long> selectedIds = new ArrayList();
        // Maps each selected id to its conversation so read messages can be attached; messages of
        // any other conversation are skipped.
        Map<Long, Conversation> mappings = new HashMap();
        for (Conversation o : selected) {
            selectedIds.add(o.lastUpdated);
            mappings.put(o.lastUpdated, o);
        }

        // read the messages of the selected conversations in batches
        ConversationDatabase db = ((ConversationDao) source).database;
        List<MessageRecord> messages;
        synchronized (db) {
            messages = new ArrayList<>();
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                // Each batch returned by q_2.a becomes one IN query. Its clause text is built from
                // the batch size by q_2.j and its ids are passed as string arguments. The previous
                // cursor is closed before the next query opens.
                ArrayList batches = q_2.a(new ArrayList<>(selectedIds));
                database = db.helper.getReadableDatabase();
                database.beginTransaction();
                for (Object item : batches) {
                    List batch = (List) item;
                    String selection = "conversation_id IN (" + q_2.j(batch.size()) + ")";
                    String[] args = new String[batch.size()];
                    for (int k = 0; k < batch.size(); k++) {
                        args[k] = String.valueOf(batch.get(k));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = database.query("messages", null, selection, args, null, null, null);
                    if (cursor.moveToFirst()) {
                        do {
                            MessageRecord message = db.readMessage(cursor);
                            if (message != null) {
                                messages.add(message);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                // Errors are logged, not thrown: the method goes on with whatever messages were
                // read before the failure.
                i_2.logError("Error in read messages", ex);
            } finally {
                try {
                    // endTransaction runs only if a transaction is open, and the cursor is closed
                    // in an inner finally even if ending the transaction fails.
                    if (database != null && database.inTransaction()) {
                        database.endTransaction();
                    }
                } catch (Exception ex) {
                    i_2.logError("Error in read messages inside finally block, ", ex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        for (MessageRecord message : messages) {
            if (mappings.containsKey(message.conversationId)) {
                mappings.get(message.conversationId).messages.add(message);
            }
        }

        // keep only the last messages that still fit in the limit
        int totalCount = 0;
        // Trims from the last conversation back. One that would overflow keeps only its last
        // (limit - totalCount) messages after sorting. Continuing the example, 40 and 50 fit for a
        // total of 90, and the first, with 30, keeps its last 10.
        for (int i = selected.size() - 1; i >= 0; --i) {
            Conversation issue = selected.get(i);
            if (issue.messages.size() + totalCount > limit) {
                ConversationStatusChecker.sortMessages(issue.messages);
                List rm = new ArrayList(issue.messages);
                issue.messages.clear();
                List kept = rm.subList(rm.size() - (int) (limit - totalCount), rm.size());
                issue.messages.addAll(kept);
            } else {
                totalCount += issue.messages.size();
            }
        }

        // The conversation matched by the cutoff subject goes after the selected ones, and every
        // returned conversation gets its messages sorted.
        withIssue.addAll(0, selected);
        for (Conversation conv : withIssue) {
            ConversationStatusChecker.sortMessages(conv.messages);
        }
        return withIssue;
    }

    /**
     * Returns a new list of the conversations whose visible flag is false; the input list is left
     * unchanged.
     */
    public static ArrayList withoutHidden(List list) {
        ArrayList nonEmpty = new ArrayList();
        if (list.isEmpty()) {
            return nonEmpty;
        }
        int size = list.size();

        for (int i = 0; i < size; ++i) {
            Conversation conversation = (Conversation) list.get(i);
            if (!conversation.visible) {
                nonEmpty.add(conversation);
            }
        }

        return nonEmpty;
    }

    /**
     * Returns a new list without the conversations for which isResolutionRequested holds.
     */
    public static ArrayList withoutFlagged(ArrayList list) {
        ArrayList toShow = new ArrayList<>();
        if (list.isEmpty()) {
            return toShow;
        }

        for (Object obj : list) {
            Conversation conversation = (Conversation) obj;
            if (!conversation.isResolutionRequested()) {
                toShow.add(conversation);
            }
        }

        return toShow;
    }
}
