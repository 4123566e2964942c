package app.conversation.registry;

import app.conversation.data.ConversationSnapshot;
import app.conversation.model.Conversation;
import app.conversation3.AttachmentMessage;
import app.conversation3.ConfirmationAcceptedMessage;
import app.conversation3.ConfirmationMessage;
import app.conversation3.ConfirmationRejectedMessage;
import app.conversation3.OptionsMessage;
import app.conversation3.SessionKey;
import app.conversation3.SystemMessage;
import app.message.InputRequestMessage;
import app.conversation3.CsatResponse;
import app.conversation3.TextMessage;
import app.conversation3.MessageRecord;
import app.conversation3.UploadCallback;
import app.conversation3.UploadMessage;
import app.conversation3.UserImageMessage;
import app.conversation3.ScreenshotRequestItem;
import app.network.BaseNetwork;
import app.network.NetworkWrapper;
import app.storage.ResponseParser;
import app.ui.util.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import app.diff.MessageChangeSetBuilder;
import app.merge.MessageChangeSet;
import app.storage.ComponentProvider;
import app.storage.ConversationDao;
import app.storage.DownloadComponent;

import auth.AuthInfo;

import user.ResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The conversations of the active user: where their rows and messages are kept and the in-memory
 * session that shows them.
 */
public final class ConversationRegistry {
    public final ComponentProvider component;
    public final AuthInfo platform;
    public final ConversationDao messageDao;
    public ConversationSnapshot snapshot;
    public final AuthInfo dispatcher;
    public ResponseHandler user;
    /** The chat session these conversations belong to. */
    public app.conversation.manager.ChatSession session;

    public ConversationRegistry(ComponentProvider component, AuthInfo platform) {
        this.component = component;
        this.platform = platform;
        this.messageDao = ((DownloadComponent) component).getFileStore();
        this.dispatcher = platform;
    }

    /** A conversation is filed once the server knows it as an issue. */
    public static boolean isIssueFiled(Conversation conversation) {
        return conversation.serverId != null;
    }

    /** Whether the person has written in the conversation. */
    public static boolean hasUserMessages(Conversation conversation) {
        for (MessageRecord message : conversation.messages) {
            if (!message.isAdminMessage && !(message instanceof SystemMessage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The bot's question that waits for the person: the newest message, when it is the support
     * side's request for a typed answer or its options. Null once the person has answered.
     */
    public static MessageRecord findBotInputMessage(List<MessageRecord> messages) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageRecord message = messages.get(i);
            if (!(message instanceof SystemMessage)) {
                boolean open = message instanceof InputRequestMessage && !((InputRequestMessage) message).answered
                        || message instanceof OptionsMessage;
                return open ? message : null;
            }
        }
        return null;
    }

    /** The messages of a conversation on the screen work through this SDK, and the conversation hears their changes. */
    public final void prepareMessages(Conversation conversation) {
        for (MessageRecord message : conversation.messages) {
            message.bind(platform, component);
            message.conversationId = conversation.localId;
            message.deleteObserver(conversation);
            message.addObserver(conversation);
        }
    }

    /**
     * A message of the person's joins the conversation and is stored with it; a conversation not
     * stored yet is stored first, so that the server's copy of the message takes its place later.
     */
    public final void addMessage(Conversation conversation, MessageRecord message) {
        message.bind(platform, component);
        conversation.messages.add(message);
        message.addObserver(conversation);
        if (conversation.localId == null) {
            conversation.userLocalId = user.localId;
            messageDao.insertConversations(Collections.singletonList(conversation));
        } else {
            message.conversationId = conversation.localId;
            messageDao.saveMessage(message);
        }
    }

    /**
     * The person's answer to the resolution question: it shows in the conversation and is sent on
     * the SDK's thread; a question that expired meanwhile leaves the answer unsent.
     */
    public final void sendResolution(Conversation conversation, boolean accepted) {
        // dated by the server's clock, as the server's rows are
        long now = app.time.TimeUtil.currentTime((DownloadComponent) component);
        String createdAt = app.time.TimeUtils.format(now);
        SessionKey author = new SessionKey("mobile", "", 4);
        ConfirmationMessage answer = accepted ? new ConfirmationAcceptedMessage("Yes", createdAt, now, author, 1)
                : new ConfirmationRejectedMessage("No", createdAt, now, author, 1);
        addMessage(conversation, answer);
        dispatcher.runSerial(() -> {
            try {
                answer.send(user, conversation);
            } catch (app.error.AppException e) {
                com.helpshift.util.i_2.logError("Error sending the resolution answer", e);
                // the open chat's list is drawn again: a refused answer has no row
                if (session != null && session.screenListener instanceof app.conversation2.ConversationPresenter) {
                    dispatcher.runOnUi(((app.conversation2.ConversationPresenter) session.screenListener)::loadConversation);
                }
            }
        });
    }

    /** Sends a text of the person's again, after it failed. */
    public final void resendTextMessage(Conversation conversation, TextMessage message) {
        message.bind(platform, component);
        message.sendMessage(user, conversation);
    }

    /** Sends an attachment of the person's again, after it failed. */
    public final void resendAttachment(Conversation conversation, AttachmentMessage message, boolean fromUser) {
        if (message instanceof UploadMessage) {
            resendUpload(conversation, (UploadMessage) message);
        }
    }

    /** The key-value namespace of a conversation's pending message entries. */
    public static String keyFor(Conversation conversation) {
        return "/conversations/" + conversation.localId + "/";
    }

    /** The stored row of a conversation, looked up by its server id or pre-issue id. */
    public final Conversation find(Conversation conversation) {
        if (conversation.serverId != null) {
            return messageDao.getConversationByServerId(conversation.serverId);
        }
        synchronized (messageDao.database) {
            return messageDao.database.readConversation("pre_conv_server_id = ?", new String[]{String.valueOf(conversation.preIssueId)});
        }
    }

    public final void mergeMessages(Conversation local, boolean inMemory, List<MessageRecord> incoming, MessageChangeSet batch) {
        List<MessageRecord> held = inMemory ? local.messages : messageDao.getMessagesForConversation(local.localId).data;
        MessageChangeSetBuilder.merge(local, held, incoming, batch);
    }

    /**
     * Sends the file of the person's attachment message to the conversation, reporting how much
     * is sent; the server's copy gives the message its id and the file's url.
     */
    public final void resendUpload(Conversation conversation, UploadMessage message) {
        UploadCallback callback = new UploadCallback(message);
        message.setState(3);
        HashMap<String, String> params = AppUtils2.buildUserInfoMap(user);
        params.put("type", "sc");
        params.put("file_name", message.fileName);
        params.put("content_type", message.contentType);
        String refers = message instanceof UserImageMessage ? ((UserImageMessage) message).refersId : null;
        if (refers != null) {
            params.put("refers", refers);
        }
        String form = BaseNetwork.encode(params);
        String query = form.isEmpty() ? "" : "?" + form;
        File file = new File(message.uri);
        try (InputStream in = new FileInputStream(file)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(BaseNetwork.baseUrl(component) + message.getPath(conversation) + query).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", message.contentType == null ? "application/octet-stream" : message.contentType);
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onProgress((int) (sent * 100 / Math.max(1, file.length())));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                connection.disconnect();
                callback.onFailure(status, "Upload failed with " + status);
                return;
            }
            String body;
            try (InputStream response = connection.getInputStream()) {
                body = new String(response.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
            MessageRecord sent = ResponseParser.parseMessage(new JSONObject(body));
            message.mimeType = ((UploadMessage) sent).mimeType;
            // the server's id is kept, so the next sync merges its copy into this row
            message.serverId = sent.serverId;
            message.remoteId = sent.remoteId;
            callback.onSuccess(sent.serverId, message.uri, message.contentType);
            // the screenshot request that the image answers is answered
            for (MessageRecord held : conversation.messages) {
                if (refers != null && held instanceof ScreenshotRequestItem && refers.equals(((ScreenshotRequestItem) held).refersId)) {
                    ((ScreenshotRequestItem) held).answered = true;
                    held.persist();
                }
            }
        } catch (IOException | JSONException e) {
            callback.onFailure(0, e.getMessage());
        }
    }

    /**
     * Sends the satisfaction survey of a conversation and keeps the answer with it: rating state 2
     * while it is being sent, 3 once the server has it. A bot's survey carries its rating in the
     * response; otherwise the rating given here counts.
     */
    public final void sendCsat(Conversation conversation, int rating, boolean fromBot, CsatResponse response) {
        conversation.ratingScore = fromBot || rating == 0 ? response.rating : rating;
        conversation.ratingText = response.feedback;
        conversation.ratingState = 2;
        List<Conversation> one = Collections.singletonList(conversation);
        messageDao.database.updateConversations(one);
        HashMap<String, String> params = AppUtils2.buildUserInfoMap(user);
        params.put("rating", String.valueOf(conversation.ratingScore));
        params.put("feedback", response.feedback == null ? "" : response.feedback);
        String path = "/issues/" + conversation.serverId + "/customer-survey/";
        new NetworkWrapper(new NetworkWrapper(new BaseNetwork(platform, component, path), 0), 1).makeRequest(new androidx.appcompat.app.d_2(params));
        conversation.ratingState = 3;
        messageDao.database.updateConversations(one);
    }

    /** Hands a conversation whose state changed to the session that shows it. */
    public final void handleConversation(Conversation conversation) {
        if (snapshot != null) {
            snapshot.onConversationChanged(conversation);
        }
    }

    /** Brings a conversation up to date with the server: the session fetches what changed. */
    public final void syncConversation(Conversation conversation) {
        session.fetchConversations();
    }

    /** Sends the image file at the path, which the message asked for, as the person's attachment. */
    public final void sendMessage(Conversation conversation, String path, MessageRecord message, boolean fromUser) {
        sendAttachment(conversation, path);
    }

    /** Sends the file at the path as the person's attachment to the conversation. */
    public final void sendAttachment(Conversation conversation, String path) {
        long now = System.currentTimeMillis();
        UploadMessage upload = new UploadMessage(null, app.time.TimeUtils.format(now), now, new app.conversation3.SessionKey("mobile", "", 4), 0,
                new File(path).getName(), null, null, false);
        upload.uri = path;
        upload.conversationId = conversation.localId;
        addMessage(conversation, upload);
        resendUpload(conversation, upload);
    }

    /** Runs the request on the SDK's own thread, after the work queued before it. */
    public final void post(Runnable request) {
        dispatcher.runSerial(request);
    }
}
