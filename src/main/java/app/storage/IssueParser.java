/*
 * Builds a Conversation from one issue's JSON text. It picks the status by ordinal, parses times
 * from the timestamp strings, assigns ids by type and adds messages through
 * ResponseParser.parseMessage. Any JSONException, from the text or from a single message, is
 * rethrown as a generic AppException.
 */
package app.storage;

import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.error.AppException;
import app.error.CommonErrorCode;
import app.time.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a conversation as the server sends it: {"id", "preissue_id" (of an issue that began as a
 * pre-issue), "type" ("issue" or "preissue"), "status" (a ConversationStatus ordinal), "created_at", "updated_at", "publish_id",
 * "title", "messages": [...]}.
 */
public final class IssueParser {
    public static Conversation parse(String json) {
        try {
            JSONObject issue = new JSONObject(json);
            String createdAt = issue.optString("created_at");
            // The status indexes ConversationStatus.values(), so a missing status reads as 0, the
            // first constant. type defaults to "issue".
            Conversation conversation = new Conversation(null, ConversationStatus.values()[issue.optInt("status")], createdAt,
                    TimeUtils.parseTimestamp(createdAt), null, null, null, issue.optString("type", "issue"), null);
            boolean preissue = "preissue".equals(conversation.type);
            // A pre-issue's own id is its pre-issue id and it has no server id. An issue keeps id
            // as its server id and takes preissue_id, if sent, as the pre-issue it came from. For
            // example, {"type":"preissue","id":"7"} gives serverId null and preIssueId "7".
            conversation.serverId = preissue ? null : issue.optString("id", null);
            conversation.preIssueId = preissue ? issue.optString("id", null) : issue.optString("preissue_id", null);
            conversation.title = issue.optString("title", null);
            conversation.publishId = issue.optString("publish_id", null);
            conversation.updatedAt = issue.optString("updated_at", null);
            // serverTime is parsed from updated_at, with an empty string when the key is absent,
            // while updatedAt itself is then left null.
            conversation.serverTime = TimeUtils.parseTimestamp(issue.optString("updated_at"));
            conversation.requestId = issue.optString("request_id", null);
            conversation.closed = issue.optBoolean("closed");
            conversation.reopened = issue.optBoolean("reopened");
            JSONArray messages = issue.optJSONArray("messages");
            // Messages are added in the array's order, and a missing array leaves the messages
            // list untouched.
            for (int i = 0; messages != null && i < messages.length(); i++) {
                conversation.messages.add(ResponseParser.parseMessage(messages.getJSONObject(i)));
            }
            return conversation;
        } catch (JSONException e) {
            throw AppException.wrap(e, CommonErrorCode.GENERIC, "Parsing exception while reading a conversation");
        }
    }
}
