/*
 * Maps conversations, messages and per-user inbox rows between model objects and the conversations
 * database. A conversation goes into the issues table column by column. All messages share one
 * table: typeName picks a kind string, meta packs that kind's own fields into JSON text, and
 * readMessage unpacks them by switching on the stored kind. The public reads and writes are
 * synchronized on the one object, and batch writes run in a single transaction so an exception
 * leaves none of the batch applied. List reads return DbResult so callers can tell an empty result
 * from a failed query.
 */
package localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.conversation3.Attachment;
import app.conversation3.ConfirmationAcceptedMessage;
import app.conversation3.ConfirmationMessage;
import app.conversation3.ConfirmationRejectedMessage;
import app.conversation3.CsatMessage;
import app.conversation3.CsatResponseMessage;
import app.conversation3.MessageRecord;
import app.conversation3.ReviewRateClickListener;
import app.conversation3.ReviewRequestMessage;
import app.conversation3.ScreenshotRequestItem;
import app.conversation3.SessionKey;
import app.conversation3.SuggestionList;
import app.conversation3.SuggestionRead;
import app.conversation3.TextMessage;
import app.conversation3.UploadMessage;
import app.conversation3.UserImageMessage;
import app.model3.ConfigEntry;
import app.storage.FaqParser;

import com.helpshift.util.i_2;
import com.helpshift.util.q_2;

import dbhelper.DatabaseHelper;
import dbresult.DbResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes conversations and messages. A message row keeps its kind in "type" and the
 * fields of that kind in "meta".
 */
public final class ConversationDatabase {
    public static ConversationDatabase instance;
    public final DatabaseHelper helper;

    public ConversationDatabase(Context context) {
        // SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
        // getWritableDatabase call.
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Builds a full issues row. The _id is included only when the conversation already has a local
     * id, so an insert without one lets SQLite assign it, while an update keeps it.
     */
    public static ContentValues toContentValues(Conversation c) {
        ContentValues v = new ContentValues();
        if (c.localId != null) {
            v.put("_id", c.localId);
        }
        v.put("user_local_id", c.userLocalId);
        v.put("server_id", c.serverId);
        v.put("pre_conv_server_id", c.preIssueId);
        // The author field is stored in the local_uuid column, and readConversation reads it back
        // into author.
        v.put("local_uuid", c.author);
        v.put("type", c.type);
        // A null status is stored as 0, the ordinal of the first ConversationStatus constant, so
        // reading it back yields that constant rather than null.
        v.put("status", c.status == null ? 0 : c.status.ordinal());
        v.put("title", c.title);
        v.put("subject", c.subject);
        v.put("body", c.body);
        v.put("reference", c.reference);
        v.put("created_at", c.createdAt);
        v.put("updated_at", c.updatedAt);
        v.put("publish_id", c.publishId);
        v.put("cursor", c.cursor);
        v.put("request_id", c.requestId);
        v.put("unique_key", c.uniqueKey);
        v.put("server_time", c.serverTime);
        v.put("received_at", c.receivedAt);
        v.put("ended_at", c.endedAt);
        v.put("rating_state", c.ratingState);
        v.put("rating_score", c.ratingScore);
        v.put("rating_text", c.ratingText);
        v.put("closed", c.closed);
        v.put("reopened", c.reopened);
        v.put("auto_resolve", c.autoResolve);
        v.put("inactive", c.inactive);
        v.put("hidden", c.hidden);
        v.put("read_only", c.readOnly);
        v.put("sync_state", c.syncState);
        return v;
    }

    /**
     * Reads the issues row at the cursor's current position. Columns are looked up by name, so the
     * query's column order does not matter, and a missing column throws IllegalArgumentException.
     */
    public static Conversation readConversation(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // Status holds the enum ordinal, so reordering ConversationStatus constants changes what
        // stored rows mean. A stored value beyond the last constant throws
        // ArrayIndexOutOfBoundsException.
        Conversation c = new Conversation(id, ConversationStatus.values()[cursor.getInt(cursor.getColumnIndexOrThrow("status"))],
                string(cursor, "subject"), cursor.getLong(cursor.getColumnIndexOrThrow("created_at")), null, null, null,
                string(cursor, "type"), string(cursor, "reference"));
        c.lastUpdated = id;
        c.userLocalId = cursor.getLong(cursor.getColumnIndexOrThrow("user_local_id"));
        c.serverId = string(cursor, "server_id");
        c.preIssueId = string(cursor, "pre_conv_server_id");
        c.author = string(cursor, "local_uuid");
        c.title = string(cursor, "title");
        c.body = string(cursor, "body");
        c.updatedAt = string(cursor, "updated_at");
        c.publishId = string(cursor, "publish_id");
        c.cursor = string(cursor, "cursor");
        c.requestId = string(cursor, "request_id");
        c.uniqueKey = string(cursor, "unique_key");
        c.serverTime = cursor.getLong(cursor.getColumnIndexOrThrow("server_time"));
        c.receivedAt = cursor.getLong(cursor.getColumnIndexOrThrow("received_at"));
        c.endedAt = cursor.getLong(cursor.getColumnIndexOrThrow("ended_at"));
        c.ratingState = cursor.getInt(cursor.getColumnIndexOrThrow("rating_state"));
        c.ratingScore = cursor.getInt(cursor.getColumnIndexOrThrow("rating_score"));
        c.ratingText = string(cursor, "rating_text");
        c.closed = q_2.k(cursor, "closed");
        c.reopened = q_2.k(cursor, "reopened");
        c.autoResolve = q_2.k(cursor, "auto_resolve");
        c.inactive = q_2.k(cursor, "inactive");
        c.hidden = q_2.k(cursor, "hidden");
        c.readOnly = q_2.k(cursor, "read_only");
        c.syncState = cursor.getInt(cursor.getColumnIndexOrThrow("sync_state"));
        return c;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /** The first conversation matching the selection, or null. */
    public final synchronized Conversation readConversation(String where, String[] args) {
        // Returns the oldest match, because queryConversations orders by created_at ascending. A
        // failed query yields an empty list and therefore null.
        List<Conversation> list = queryConversations(where, args).data;
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public final synchronized DbResult<List<Conversation>> readConversations(long userLocalId) {
        return queryConversations("user_local_id = ?", new String[]{String.valueOf(userLocalId)});
    }

    /**
     * Rows are collected oldest first. On an exception, the rows read so far are returned with
     * success false.
     */
    private DbResult<List<Conversation>> queryConversations(String where, String[] args) {
        List<Conversation> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("issues", null, where, args, null, null, "created_at ASC")) {
            while (cursor.moveToNext()) {
                list.add(readConversation(cursor));
            }
            return new DbResult<>(list, true);
        } catch (Exception e) {
            i_2.logError("Error in read conversations", e);
            return new DbResult<>(list, false);
        }
    }

    /**
     * All updates run in one transaction. Any exception skips setTransactionSuccessful, so
     * endTransaction rolls back every row of the batch and false is returned. A conversation whose
     * _id matches no row is simply not updated and does not count as a failure.
     */
    public final synchronized boolean updateConversations(List<Conversation> conversations) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (Conversation c : conversations) {
                db.update("issues", toContentValues(c), "_id = ?", new String[]{String.valueOf(c.localId)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            i_2.logError("Error in update conversations", e);
            return false;
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise it rolls back.
            db.endTransaction();
        }
    }

    /**
     * Deletes each conversation's messages before its issues row, outside any transaction. An
     * exception partway through leaves the earlier conversations already removed.
     */
    public final synchronized void removeConversations(List<Conversation> conversations) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Conversation c : conversations) {
            String[] args = {String.valueOf(c.localId)};
            db.delete("messages", "conversation_id = ?", args);
            db.delete("issues", "_id = ?", args);
        }
    }

    /**
     * Builds the user's inbox entry, or returns null when the user has no row. Unlike the list
     * reads, exceptions from the query are not caught here.
     */
    public final synchronized ConfigEntry readConfigEntry(long userLocalId) {
        try (Cursor cursor = helper.getReadableDatabase().query("inbox", null, "user_local_id = ?", new String[]{String.valueOf(userLocalId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ConfigEntry entry = new ConfigEntry();
            entry.messageId = userLocalId;
            // True is stored as the integer 1; any other value reads as false.
            entry.historySyncEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("has_older_messages")) == 1;
            entry.subject = cursor.getString(cursor.getColumnIndexOrThrow("form_name"));
            entry.author = cursor.getString(cursor.getColumnIndexOrThrow("form_email"));
            entry.body = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            entry.level = cursor.getInt(cursor.getColumnIndexOrThrow("description_type"));
            entry.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("description_time"));
            String attachment = cursor.getString(cursor.getColumnIndexOrThrow("attachment"));
            if (attachment != null) {
                try {
                    JSONObject json = new JSONObject(attachment);
                    // An attachment without "time" gets a null time. An attachment that fails to
                    // parse is logged and left null, and the rest of the entry is still returned.
                    entry.state = new app.conversation.model2.Entry(json.optString("text", null), json.optString("key", null), json.has("time") ? json.getLong("time") : null);
                } catch (JSONException e) {
                    i_2.logError("Unreadable draft attachment", e);
                }
            }
            return entry;
        }
    }

    /** Keeps the user's draft of the new-conversation form (the inbox row's other fields stay). */
    public final synchronized void saveDraft(ConfigEntry draft) {
        // Only the form columns are set, so writeInbox's update leaves has_older_messages as it
        // was.
        ContentValues values = new ContentValues();
        values.put("form_name", draft.subject);
        values.put("form_email", draft.author);
        values.put("description", draft.body);
        values.put("description_type", draft.level);
        values.put("description_time", draft.timestamp);
        String attachment = null;
        if (draft.state != null) {
            try {
                // JSONObject.put with a null value removes the key, so a null text, key or time is
                // not written. On read, optString then gives null, and json.has("time") is false,
                // so the time is null too.
                attachment = new JSONObject().put("text", draft.state.text).put("key", draft.state.key).put("time", draft.state.timeMillis).toString();
            } catch (JSONException e) {
                i_2.logError("Draft attachment not kept", e);
            }
        }
        values.put("attachment", attachment);
        writeInbox(draft.messageId, values);
    }

    /**
     * A hand-made upsert: update the user's row, and insert one only when no row matched. The
     * first write for a user therefore creates a row with just these columns set and the others
     * null.
     */
    private void writeInbox(long userLocalId, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("inbox", values, "user_local_id = ?", new String[]{String.valueOf(userLocalId)}) == 0) {
            values.put("user_local_id", userLocalId);
            db.insert("inbox", null, values);
        }
    }

    public final synchronized void writeHistorySyncEnabled(long userLocalId, boolean enabled) {
        ContentValues values = new ContentValues();
        // ContentValues stores the boolean, which SQLite keeps as 1 or 0; readConfigEntry reads it
        // back by comparing with 1.
        values.put("has_older_messages", enabled);
        writeInbox(userLocalId, values);
    }

    // messages

    public static ContentValues toContentValues(MessageRecord m) {
        // As with conversations, _id is set only for messages that already have one.
        ContentValues v = new ContentValues();
        if (m.localId != null) {
            v.put("_id", m.localId);
        }
        v.put("conversation_id", m.conversationId);
        v.put("server_id", m.serverId);
        v.put("created_at", m.createdAt);
        v.put("epoch_time_created_at", m.timestamp);
        // The kind string that readMessage switches on to choose which class to rebuild.
        v.put("type", typeName(m));
        v.put("body", m.text);
        // A message with no author leaves the three author columns null. readMessage tests
        // author_role and rebuilds such a message with a null author.
        if (m.author != null) {
            v.put("author_role", m.author.label);
            v.put("author_name", m.author.host);
            v.put("author_type", m.author.port);
        }
        v.put("meta", meta(m).toString());
        return v;
    }

    /**
     * The first matching test wins. CsatResponseMessage and SuggestionList are tested before
     * TextMessage, which meta also treats them as, so a CSAT response gets
     * "mobile_response_for_csat" rather than "mobile_text".
     */
    public static String typeName(MessageRecord m) {
        if (m instanceof ConfirmationAcceptedMessage) {
            return "confirmation_accepted";
        } else if (m instanceof ConfirmationRejectedMessage) {
            return "confirmation_rejected";
        } else if (m instanceof SuggestionRead) {
            return "faq_list";
        } else if (m instanceof UploadMessage) {
            return "screenshot";
        } else if (m instanceof SuggestionList) {
            return "mobile_smart_intent";
        } else if (m instanceof CsatResponseMessage) {
            return "mobile_response_for_csat";
        } else if (m instanceof TextMessage) {
            return "mobile_text";
        }
        // Any other message is "admin_text" when it is exactly a ReviewRateClickListener or has no
        // server JSON, and "server" otherwise. A "server" row is rebuilt from that JSON when read.
        return m.getClass() == ReviewRateClickListener.class || m.serverJson == null ? "admin_text" : "server";
    }

    /**
     * Packs the fields of the message's kind. On a JSONException, the fields put so far are kept
     * and the partial object is still returned.
     */
    private static JSONObject meta(MessageRecord m) {
        JSONObject meta = new JSONObject();
        try {
            // Text messages and their subclasses store send_state. CSAT responses add the rating,
            // and smart-intent lists add names and labels as JSON arrays.
            if (m instanceof TextMessage) {
                meta.put("send_state", ((TextMessage) m).sendState);
                if (m instanceof CsatResponseMessage) {
                    meta.put("rating", ((CsatResponseMessage) m).rating);
                }
                if (m instanceof SuggestionList) {
                    meta.put("names", new JSONArray(((SuggestionList) m).names)).put("labels", new JSONArray(((SuggestionList) m).labels));
                }
            } else if (m instanceof ConfirmationMessage) {
                meta.put("state", ((ConfirmationMessage) m).state);
            } else if (m instanceof UploadMessage) {
                UploadMessage u = (UploadMessage) m;
                // readMessage reads each of these back by the same key.
                meta.put("total", u.total).put("path", u.fileName).put("uri", u.uri).put("mime", u.mimeType).put("name", u.contentType)
                        .put("done", u.done).put("upload_state", u.uploadState).put("progress", u.progress);
                if (u instanceof UserImageMessage) {
                    // User images also store the send state and the refers id. On read they are
                    // recognised by author and content type, not by a separate kind string.
                    meta.put("send_state", ((UserImageMessage) u).sendState).put("refers", ((UserImageMessage) u).refersId);
                }
            } else if (m instanceof SuggestionRead) {
                SuggestionRead s = (SuggestionRead) m;
                JSONArray faqs = new JSONArray();
                for (Attachment faq : s.items) {
                    // Each FAQ's key, value and type go under title, publish_id and language, the
                    // keys readMessage uses to rebuild each Attachment.
                    faqs.put(new JSONObject().put("title", faq.key).put("publish_id", faq.value).put("language", faq.type));
                }
                meta.put("faq_id", s.faqId).put("submitted", s.submitted).put("read_publish_id", s.publishId).put("faqs", faqs);
            } else if ("server".equals(typeName(m))) {
                // with what the person did to the request or survey, which the server's copy does not tell
                meta.put("json", m.serverJson).put("answered", m instanceof ScreenshotRequestItem && ((ScreenshotRequestItem) m).answered
                        || m instanceof ReviewRequestMessage && ((ReviewRequestMessage) m).isAnswered).put("rating", m instanceof CsatMessage ? ((CsatMessage) m).rating : 0);
            }
        } catch (JSONException e) {
            i_2.logError("Error in writing message meta", e);
        }
        return meta;
    }

    /** The message of the cursor's row, or null for a kind it does not know. */
    public final MessageRecord readMessage(Cursor cursor) {
        // Not synchronized itself; when readMessages calls it, it runs under that method's lock.
        try {
            String type = string(cursor, "type");
            String body = string(cursor, "body");
            String createdAt = string(cursor, "created_at");
            long epoch = cursor.getLong(cursor.getColumnIndexOrThrow("epoch_time_created_at"));
            String serverId = string(cursor, "server_id");
            String role = string(cursor, "author_role");
            // The author is rebuilt only when author_role is non-null, and only then are the name
            // and type read.
            SessionKey author = role == null ? null : new SessionKey(role, string(cursor, "author_name"), cursor.getInt(cursor.getColumnIndexOrThrow("author_type")));
            String metaText = string(cursor, "meta");
            // A null meta column reads as an empty object, so every opt call falls back to 0,
            // false or null.
            JSONObject meta = new JSONObject(metaText == null ? "{}" : metaText);
            MessageRecord m;
            // Each case mirrors a branch of typeName and meta. An unknown kind string returns
            // null, and readMessages then leaves the row out.
            switch (type) {
                case "mobile_text":
                    TextMessage text = new TextMessage(body, createdAt, epoch, author);
                    text.sendState = meta.optInt("send_state");
                    m = text;
                    break;
                case "mobile_response_for_csat":
                    CsatResponseMessage csat = new CsatResponseMessage(body, createdAt, epoch, author, meta.optInt("rating"));
                    csat.sendState = meta.optInt("send_state");
                    m = csat;
                    break;
                case "mobile_smart_intent":
                    // The names come back as a new ArrayList, while the labels are taken from
                    // FaqParser.strings directly.
                    SuggestionList intent = new SuggestionList(new ArrayList<>(FaqParser.strings(meta.optJSONArray("names"))), createdAt, epoch, author);
                    intent.labels = FaqParser.strings(meta.optJSONArray("labels"));
                    intent.sendState = meta.optInt("send_state");
                    m = intent;
                    break;
                case "confirmation_accepted":
                    m = new ConfirmationAcceptedMessage(body, createdAt, epoch, author, meta.optInt("state"));
                    break;
                case "confirmation_rejected":
                    m = new ConfirmationRejectedMessage(body, createdAt, epoch, author, meta.optInt("state"));
                    break;
                case "screenshot":
                    UploadMessage u = new UploadMessage(body, createdAt, epoch, author, meta.optInt("total"), meta.optString("path", null),
                            meta.optString("mime", null), meta.optString("name", null), meta.optBoolean("done"));
                    u.uri = meta.optString("uri", null);
                    u.uploadState = meta.optInt("upload_state");
                    u.progress = meta.optInt("progress");
                    // An upload counts as the agent's when its author role is anything other than
                    // "mobile"; with no author, it counts as the person's.
                    u.isAdminMessage = author != null && !"mobile".equals(author.label);
                    // the person's image (an image content type) is read back as the image it was picked as
                    if (!u.isAdminMessage && u.contentType != null && u.contentType.startsWith("image/")) {
                        // For example, a person's upload with content type "image/png" becomes a
                        // UserImageMessage, while one with "application/pdf" stays an
                        // UploadMessage.
                        UserImageMessage image = new UserImageMessage(u, meta.optString("refers", null));
                        image.sendState = meta.optInt("send_state");
                        u = image;
                    }
                    m = u;
                    break;
                case "faq_list":
                    ArrayList<Attachment> faqs = new ArrayList<>();
                    JSONArray list = meta.optJSONArray("faqs");
                    // A missing faqs array gives an empty list.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject faq = list.getJSONObject(i);
                        faqs.add(new Attachment(faq.optString("title"), faq.optString("publish_id"), faq.optString("language")));
                    }
                    m = new SuggestionRead(serverId, body, createdAt, epoch, author, faqs, meta.optString("faq_id", null),
                            meta.optBoolean("submitted"), meta.optString("read_publish_id", ""));
                    break;
                case "admin_text":
                    m = new ReviewRateClickListener(serverId, body, createdAt, epoch, author, 2);
                    break;
                case "server":
                    // The stored server JSON is parsed again, and a missing "json" key throws
                    // JSONException, which makes the row read as null. Answered flags are ORed
                    // with the stored one so a stored true survives, while a CSAT rating is
                    // replaced by the stored rating.
                    m = app.storage.ResponseParser.parseMessage(new JSONObject(meta.getString("json")));
                    if (m instanceof ScreenshotRequestItem) {
                        ((ScreenshotRequestItem) m).answered |= meta.optBoolean("answered");
                    } else if (m instanceof ReviewRequestMessage) {
                        ((ReviewRequestMessage) m).isAnswered |= meta.optBoolean("answered");
                    } else if (m instanceof CsatMessage) {
                        ((CsatMessage) m).rating = meta.optInt("rating");
                    }
                    break;
                default:
                    return null;
            }
            // Ids come from the row for every kind and override whatever the constructor or parser
            // set; remoteId is given the same value as serverId.
            m.localId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            m.conversationId = cursor.getLong(cursor.getColumnIndexOrThrow("conversation_id"));
            m.serverId = serverId;
            m.remoteId = serverId;
            return m;
        } catch (JSONException e) {
            i_2.logError("Error in reading message meta", e);
            return null;
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails and reports -1 itself, and
     * also on an exception.
     */
    public final synchronized long insertMessage(MessageRecord message) {
        try {
            return helper.getWritableDatabase().insert("messages", null, toContentValues(message));
        } catch (Exception e) {
            i_2.logError("Error in insert message", e);
            return -1L;
        }
    }

    /**
     * Ids are kept in input order, and a -1 marks a row that insert could not add without
     * throwing. On an exception the transaction rolls back, so the ids collected so far no longer
     * name stored rows.
     */
    public final synchronized DbResult<List<Long>> insertMessages(List<MessageRecord> messages) {
        List<Long> ids = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (MessageRecord m : messages) {
                ids.add(db.insert("messages", null, toContentValues(m)));
            }
            db.setTransactionSuccessful();
            return new DbResult<>(ids, true);
        } catch (Exception e) {
            i_2.logError("Error in insert messages", e);
            return new DbResult<>(ids, false);
        } finally {
            db.endTransaction();
        }
    }

    public final synchronized boolean updateMessage(MessageRecord message) {
        // Wraps the single message in a list so it goes through the same transactional update
        // path.
        ArrayList<MessageRecord> one = new ArrayList<>();
        one.add(message);
        return updateMessages(one);
    }

    public final synchronized boolean updateMessages(List<MessageRecord> messages) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (MessageRecord m : messages) {
                db.update("messages", toContentValues(m), "_id = ?", new String[]{String.valueOf(m.localId)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            i_2.logError("Error in update messages", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public final synchronized DbResult<List<MessageRecord>> readMessages(String where, String[] args) {
        List<MessageRecord> list = new ArrayList<>();
        // Ordered by epoch creation time ascending. Rows that readMessage cannot read are left out
        // rather than failing the whole query.
        try (Cursor cursor = helper.getReadableDatabase().query("messages", null, where, args, null, null, "epoch_time_created_at ASC")) {
            while (cursor.moveToNext()) {
                MessageRecord m = readMessage(cursor);
                if (m != null) {
                    list.add(m);
                }
            }
            return new DbResult<>(list, true);
        } catch (Exception e) {
            i_2.logError("Error in read messages", e);
            return new DbResult<>(list, false);
        }
    }

    public final synchronized DbResult<MessageRecord> readMessageByServerId(String serverId) {
        DbResult<List<MessageRecord>> result = readMessages("server_id = ?", new String[]{serverId});
        // readMessages always returns its list, so data is never null here. When several rows
        // share a server id, the earliest by epoch time is returned.
        return new DbResult<>(result.data.isEmpty() ? null : result.data.get(0), result.success);
    }

    public final synchronized DbResult<MessageRecord> readMessageById(Long id) {
        DbResult<List<MessageRecord>> result = readMessages("_id = ?", new String[]{String.valueOf(id)});
        return new DbResult<>(result.data.isEmpty() ? null : result.data.get(0), result.success);
    }

    /**
     * The number of messages of each conversation, by its row id; with types, only messages of
     * those types are counted.
     */
    public final synchronized HashMap<Long, Integer> getMessageCounts(List<Long> conversationIds, String[] types) {
        HashMap<Long, Integer> counts = new HashMap<>();
        // Every requested id starts at 0, so conversations without messages still appear in the
        // result.
        for (Long id : conversationIds) {
            counts.put(id, 0);
        }
        // The IN list is built by q_2.j from the id count, and the ids follow as bound arguments
        // in the same order.
        StringBuilder where = new StringBuilder("conversation_id IN (").append(q_2.j(conversationIds.size())).append(")");
        List<String> args = new ArrayList<>();
        for (Long id : conversationIds) {
            args.add(String.valueOf(id));
        }
        // Type arguments are appended after the ids, matching the order of the placeholders in the
        // where clause.
        if (types != null) {
            where.append(" AND type IN (").append(q_2.j(types.length)).append(")");
            for (String type : types) {
                args.add(type);
            }
        }
        // Grouping by conversation_id yields one row per conversation that has messages, with
        // column 0 the id and column 1 the count. For example, ids [5, 7] with three messages in 5
        // give {5=3, 7=0}.
        try (Cursor cursor = helper.getReadableDatabase().query("messages", new String[]{"conversation_id", "COUNT(*)"}, where.toString(),
                args.toArray(new String[0]), "conversation_id", null, null)) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getLong(0), cursor.getInt(1));
            }
        }
        return counts;
    }
}
