package app.storage;

import app.conversation3.Attachment;
import app.conversation3.ConfirmationAcceptedMessage;
import app.conversation3.ConfirmationRejectedMessage;
import app.conversation3.MessageRecord;
import app.conversation3.ReviewRateClickListener;
import app.conversation3.SessionKey;
import app.conversation3.SuggestionRead;
import app.conversation3.TextMessage;
import app.conversation3.UploadMessage;
import app.error.AppException;
import app.error.CommonErrorCode;
import app.time.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the messages in the server's answers: {"id", "type", "body", "created_at", "origin",
 * "author": {"name"}, "faqs": [{"title", "publish_id", "language"}], for an attachment "attachment_url",
 * "file_name", "content_type", "size"}. Origin "mobile" is the
 * person's side, anything else the support side.
 */
public final class ResponseParser {
    public static MessageRecord parseMessage(JSONObject json) throws JSONException {
        String id = json.getString("id");
        String type = json.optString("type", "txt");
        String body = json.optString("body", "");
        String createdAt = json.optString("created_at");
        long epoch = TimeUtils.parseTimestamp(createdAt);
        boolean mobile = "mobile".equals(json.optString("origin"));
        JSONObject author = json.optJSONObject("author");
        SessionKey key = mobile ? new SessionKey("mobile", "", 4) : new SessionKey(json.optString("origin", "admin"), author == null ? "" : author.optString("name"), 1);
        MessageRecord message;
        switch (type) {
            case "ca":
                message = new ConfirmationAcceptedMessage(body, createdAt, epoch, key, 4);
                break;
            case "ncr":
                message = new ConfirmationRejectedMessage(body, createdAt, epoch, key, 4);
                break;
            case "sc":
            case "rar":
                // an attachment: its url, name, content type and size, kept as the fields of
                // the message that the download of it reads
                message = new UploadMessage(body, createdAt, epoch, key, json.optInt("size"), json.optString("file_name", null),
                        json.optString("attachment_url", null), json.optString("content_type", null), true);
                message.isAdminMessage = !mobile;
                break;
            case "faq":
                ArrayList<Attachment> faqs = new ArrayList<>();
                JSONArray list = json.optJSONArray("faqs");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject faq = list.getJSONObject(i);
                    faqs.add(new Attachment(faq.optString("title"), faq.optString("publish_id"), faq.optString("language")));
                }
                message = new SuggestionRead(id, body, createdAt, epoch, key, faqs, id);
                break;
            default:
                if (mobile) {
                    TextMessage text = new TextMessage(body, createdAt, epoch, key);
                    text.sendState = 4;
                    message = text;
                } else {
                    message = new ReviewRateClickListener(id, body, createdAt, epoch, key, 2);
                }
        }
        message.serverId = id;
        message.remoteId = id;
        message.extra = json.optString("seen_at", null);
        return message;
    }

    private static MessageRecord parse(String response) {
        try {
            return parseMessage(new JSONObject(response));
        } catch (JSONException e) {
            throw AppException.wrap(e, CommonErrorCode.GENERIC, "Parsing exception while reading a message");
        }
    }

    public static TextMessage parseUserMessage(String response) {
        return (TextMessage) parse(response);
    }

    public static MessageRecord parseAcceptedMessage(String response) {
        return parse(response);
    }

    public static MessageRecord parseRejectedMessage(String response) {
        return parse(response);
    }
}
