/*
 * Converts server JSON into chat model objects. parseMessage maps one message object to a
 * MessageRecord subclass chosen by its type code and origin, and IssueParser uses it for each
 * message of a conversation. The string entry points parse text and wrap JSON errors as a generic
 * AppException. Two further methods read a smart intent tree and its search model.
 */
package app.storage;

import app.conversation3.ActionCardItem;
import app.conversation3.AdminImageAttachmentMessage;
import app.conversation3.Attachment;
import app.conversation3.ConfirmationAcceptedMessage;
import app.conversation3.ConfirmationRejectedMessage;
import app.conversation3.CsatMessage;
import app.conversation3.MessageGroup;
import app.conversation3.MessageRecord;
import app.conversation3.NoticeMessage;
import app.conversation3.OptionsMessage;
import app.conversation3.ReviewRateClickListener;
import app.conversation3.ReviewRequestMessage;
import app.conversation3.ScreenshotRequestItem;
import app.conversation3.SessionKey;
import app.conversation3.SuggestionRead;
import app.conversation3.TextMessage;
import app.conversation3.UploadMessage;
import app.conversation3.UserImageMessage;
import app.error.AppException;
import app.error.CommonErrorCode;
import app.input.InputSpec;
import app.message.InputRequestMessage;
import app.model2.FaqSection;
import app.model2.KeyValuePair;
import app.model2.ResourceKey;
import app.time.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.FeatureSet;
import app.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.SmartIntentTree;

/**
 * Reads the messages in the server's answers: {"id", "type", "body", "created_at", "origin",
 * "author": {"name"}, "faqs": [{"title", "publish_id", "language"}], for an attachment "attachment_url",
 * "file_name", "content_type", "size"}. Origin "mobile" is the
 * person's side, anything else the support side.
 */
public final class ResponseParser {
    public static MessageRecord parseMessage(JSONObject json) throws JSONException {
        // Every type requires id, and its absence throws JSONException. type defaults to "txt",
        // which no case names, so a message without a type falls to the default branch.
        String id = json.getString("id");
        String type = json.optString("type", "txt");
        String body = json.optString("body", "");
        String createdAt = json.optString("created_at");
        // epoch is the created_at text converted by TimeUtils, and both forms go to every
        // constructor that takes a time.
        long epoch = TimeUtils.parseTimestamp(createdAt);
        // Only origin exactly "mobile" counts as the person's side, so a missing origin reads as
        // "" and is treated as the support side.
        boolean mobile = "mobile".equals(json.optString("origin"));
        JSONObject author = json.optJSONObject("author");
        // The person's messages get a fixed key of origin "mobile", no name and kind 4. Support
        // messages keep their origin (default "admin"), the author's name ("" without an author
        // object) and kind 1.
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
                // Types "sc" and "rar" share this branch, where only a support-side image becomes
                // an AdminImageAttachmentMessage. A missing content_type reads as "", never starts
                // with "image/", and so is handled as a plain file.
                if (!mobile && json.optString("content_type", "").startsWith("image/")) {
                    // an agent's image: downloaded when the person taps it
                    message = new AdminImageAttachmentMessage(body, createdAt, epoch, key, json.optInt("size"), json.optString("file_name", null),
                            json.optString("content_type", null), json.optString("attachment_url", null), json.optString("thumbnail_url", null));
                    break;
                }
                // an attachment: its url, name, content type and size, kept as the fields of
                // the message that the download of it reads
                message = new UploadMessage(body, createdAt, epoch, key, json.optInt("size"), json.optString("file_name", null),
                        json.optString("attachment_url", null), json.optString("content_type", null), true);
                // isAdminMessage is set only on the upload path, because the support-side image
                // branch breaks out before reaching it.
                message.isAdminMessage = !mobile;
                // The UserImageMessage wraps the UploadMessage just built, so the name, url, type
                // and size read above carry over. Its send state is 4, matching the person's text
                // messages in the default branch.
                if (mobile && json.optString("content_type", "").startsWith("image/")) {
                    // the person's own image, sent
                    UserImageMessage image = new UserImageMessage((UploadMessage) message, null);
                    image.sendState = 4;
                    message = image;
                }
                break;
            case "faq":
                ArrayList<Attachment> faqs = new ArrayList<>();
                JSONArray list = json.optJSONArray("faqs");
                // FAQ entries that lack title, publish_id or language get empty strings, and a
                // missing faqs array gives a suggestion with no FAQs.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject faq = list.getJSONObject(i);
                    faqs.add(new Attachment(faq.optString("title"), faq.optString("publish_id"), faq.optString("language")));
                }
                message = new SuggestionRead(id, body, createdAt, epoch, key, faqs, id);
                break;
            case "rsc":
                // answered defaults to false when absent, here and for the review request below.
                message = new ScreenshotRequestItem(id, body, createdAt, epoch, key, json.optBoolean("answered"));
                break;
            case "ar":
                message = new ReviewRequestMessage(id, body, createdAt, epoch, key, json.optBoolean("answered"));
                break;
            case "ac": {
                // action_card is required for this type. Its image_url falls back to null, and its
                // titles and action_url to empty strings.
                JSONObject card = json.getJSONObject("action_card");
                message = new ActionCardItem(id, body, createdAt, epoch, key, new ActionCardItem.ActionCard(card.optString("title"),
                        card.optString("image_url", null), new ActionCardItem.Action(card.optString("action_title"), card.optString("action_url"))));
                break;
            }
            case "opt": {
                // the bot's question with options to pick, as pills in the chat (display 1) or in the
                // picker sheet, and the label of skipping it
                ArrayList<KeyValuePair> options = new ArrayList<>();
                // options is required and each option must carry a label, while value defaults to
                // empty.
                JSONArray entries = json.getJSONArray("options");
                for (int i = 0; i < entries.length(); i++) {
                    options.add(new KeyValuePair(entries.getJSONObject(i).getString("label"), entries.getJSONObject(i).optString("value")));
                }
                String skip = json.optString("skip_label", "");
                // skip.isEmpty() is passed as a flag, true when skip_label is missing or empty,
                // and display defaults to 1. For example, {"skip_label":"Later"} passes false
                // together with "Later".
                message = new OptionsMessage(id, body, createdAt, epoch, key, id, skip.isEmpty(), body, skip, options, json.optInt("display", 1));
                break;
            }
            case "bi":
                // the bot asks for a value: keyboard 2 e-mail, 3 number, 4 date, else text
                message = new InputRequestMessage(id, body, createdAt, epoch, key,
                        new InputSpec(json.optInt("keyboard", 1), com.helpshift.util.l_2.core == null ? null : com.helpshift.util.l_2.core.platform));
                break;
            case "csat": {
                // the bot's survey: the labels of the ratings (lowest first), the send and new conversation buttons
                ArrayList<ResourceKey> labels = new ArrayList<>();
                JSONArray ratings = json.getJSONArray("labels");
                for (int i = 0; i < ratings.length(); i++) {
                    // Each rating label gets its position counted from 1, as both a number and a
                    // string. For example, ["Bad","Good"] yields (Bad, 1, "1") and (Good, 2, "2").
                    labels.add(new ResourceKey(ratings.getString(i), i + 1, String.valueOf(i + 1)));
                }
                // labels is required. new_conversation defaults to true, and send_label and
                // new_conversation_label to empty.
                message = new CsatMessage(id, body, createdAt, epoch, key, new FaqSection(id, true, "", "", json.optString("send_label"),
                        json.optBoolean("new_conversation", true), json.optString("new_conversation_label"), labels));
                break;
            }
            case "notice":
                // Notices get no author key and use the fixed kind 32.
                message = new NoticeMessage(body, createdAt, epoch, 32);
                break;
            case "redacted":
                // A redacted entry becomes a MessageGroup holding its count, or 1 when the count
                // is absent.
                message = new MessageGroup(createdAt, epoch, json.optInt("count", 1));
                break;
            default:
                // This branch takes any other type, including the default "txt". The person's text
                // becomes a TextMessage with send state 4, and the support side's becomes a
                // ReviewRateClickListener with kind 2.
                if (mobile) {
                    TextMessage text = new TextMessage(body, createdAt, epoch, key);
                    text.sendState = 4;
                    message = text;
                } else {
                    message = new ReviewRateClickListener(id, body, createdAt, epoch, key, 2);
                }
        }
        // These fields are set after the switch so every branch gets them. The id fills both id
        // fields, extra holds seen_at or null, and serverJson keeps the whole object as text.
        message.serverId = id;
        message.remoteId = id;
        message.extra = json.optString("seen_at", null);
        message.serverJson = json.toString();
        return message;
    }

    /**
     * Parses the text and wraps JSON errors as a generic AppException. The three public entry
     * points below differ only in the type they return.
     */
    private static MessageRecord parse(String response) {
        try {
            return parseMessage(new JSONObject(response));
        } catch (JSONException e) {
            throw AppException.wrap(e, CommonErrorCode.GENERIC, "Parsing exception while reading a message");
        }
    }

    public static TextMessage parseUserMessage(String response) {
        // The cast throws ClassCastException when the type code and origin map to a record that is
        // not a TextMessage.
        return (TextMessage) parse(response);
    }

    public static MessageRecord parseAcceptedMessage(String response) {
        return parse(response);
    }

    public static MessageRecord parseRejectedMessage(String response) {
        return parse(response);
    }

    /**
     * A smart intent tree: {"id", "version", "title", "hint", "search_enabled", "intents": [{"id",
     * "name", "label", "value", "intents": [...]}]}, each intent's leaves under its own "intents".
     * The tree keeps the JSON it was read from.
     */
    public static SmartIntentTree parseQuaraToTree(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // id and version are required. title and hint default to empty, search_enabled to
            // false, and a missing intents array gives a tree with no intents.
            SmartIntentTree tree = new SmartIntentTree(json.getString("id"), json.getLong("version"), json.optString("title"),
                    json.optString("hint"), json.optBoolean("search_enabled"), parseIntents(json.optJSONArray("intents")));
            tree.json = response;
            return tree;
        } catch (JSONException e) {
            throw AppException.wrap(e, CommonErrorCode.GENERIC, "Parsing exception while reading a smart intent tree");
        }
    }

    /**
     * Recurses into each intent's own intents key, so leaves come back nested under their parents.
     * A null array ends the recursion with an empty list.
     */
    private static List<TreeNode> parseIntents(JSONArray array) throws JSONException {
        List<TreeNode> intents = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // name, value and id are required at every depth, while label defaults to empty.
            TreeNode node = new TreeNode(item.getString("name"), item.optString("label"), item.getString("value"), parseIntents(item.optJSONArray("intents")));
            node.id = item.getLong("id");
            intents.add(node);
        }
        return intents;
    }

    /** A tree's search model: {"min_count", "min_score", "max_score", "terms", "weights", "scores": {key: [..]}}. */
    public static FeatureSet parseQuaraToModel(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // scores, terms, weights, min_count, min_score and max_score are all required, and a
            // missing one throws before the catch below wraps it.
            JSONObject scoreMap = json.getJSONObject("scores");
            HashMap<String, List<Double>> scores = new HashMap<>();
            // Each key of scores maps to its array read as doubles. For example, {"a":[0.5,1]}
            // gives a → [0.5, 1.0].
            for (java.util.Iterator<String> keys = scoreMap.keys(); keys.hasNext(); ) {
                String key = keys.next();
                scores.put(key, doubles(scoreMap.getJSONArray(key)));
            }
            ArrayList<String> terms = new ArrayList<>();
            JSONArray termArray = json.getJSONArray("terms");
            for (int i = 0; i < termArray.length(); i++) {
                terms.add(termArray.getString(i));
            }
            return new FeatureSet(json.getInt("min_count"), json.getDouble("min_score"), json.getDouble("max_score"), terms,
                    doubles(json.getJSONArray("weights")), scores);
        } catch (JSONException e) {
            throw AppException.wrap(e, CommonErrorCode.GENERIC, "Parsing exception while reading a smart intent model");
        }
    }

    private static ArrayList<Double> doubles(JSONArray array) throws JSONException {
        ArrayList<Double> values = new ArrayList<>();
        // Each entry must be a number or a numeric string, or getDouble throws JSONException.
        for (int i = 0; i < array.length(); i++) {
            values.add(array.getDouble(i));
        }
        return values;
    }
}
