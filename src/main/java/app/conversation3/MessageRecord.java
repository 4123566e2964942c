package app.conversation3;

import app.conversation.data.RequestData;
import app.conversation.model.Conversation;
import app.memory.MemoryConversationUpdater;
import app.network.BaseNetwork;
import app.network.MessageHandler;
import app.network.NetworkWrapper;
import app.network.layer.NetworkLayer;
import app.registry.AppRegistry;
import app.session.Session;
import app.storage.ComponentProvider;
import app.storage.DownloadComponent;

import auth.AuthInfo;

import com.helpshift.util.e_2;

import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;

/**
 * The base of every chat message. A message is stored in the messages table under localId and
 * belongs to the conversation whose row id is conversationId; persist() writes it there and tells
 * its observers (the conversation that holds it).
 */
public abstract class MessageRecord extends Observable implements e_2 {
    public Long localId;
    public Long conversationId;
    public String serverId;
    public String remoteId;
    public String extra;
    /** The server's copy of the message, which the database keeps for the kinds it has no fields for. */
    public String serverJson;
    public String text;
    public String createdAt;
    public long timestamp;
    public String orderKey;
    public boolean isAdminMessage;
    public SessionKey author;
    public final int messageType;
    public BooleanPair flags = new BooleanPair();
    public AuthInfo authInfo;
    public ComponentProvider provider;

    public MessageRecord(String text, String createdAt, long timestamp, SessionKey author, boolean isAdminMessage, int messageType) {
        this.text = text;
        this.createdAt = createdAt;
        this.timestamp = timestamp;
        this.author = author;
        this.isAdminMessage = isAdminMessage;
        this.messageType = messageType;
    }

    public MessageRecord(MessageRecord other) {
        this(other.text, other.createdAt, other.timestamp, other.author == null ? null : new SessionKey(other.author), other.isAdminMessage, other.messageType);
        this.localId = other.localId;
        this.conversationId = other.conversationId;
        this.serverId = other.serverId;
        this.remoteId = other.remoteId;
        this.extra = other.extra;
        this.serverJson = other.serverJson;
        this.orderKey = other.orderKey;
        this.flags = new BooleanPair(other.flags);
        this.authInfo = other.authInfo;
        this.provider = other.provider;
    }

    /**
     * Takes over what the server knows of the message; the local ids stay.
     */
    public void copyFrom(MessageRecord from) {
        this.serverId = from.serverId;
        this.text = from.text;
        this.createdAt = from.createdAt;
        this.timestamp = from.timestamp;
    }

    public void updateFrom(MessageRecord from) {
        copyFrom(from);
    }

    public MessageRecord copyRecord() {
        return (MessageRecord) a();
    }

    public MessageRecord cloneMessage() {
        return (MessageRecord) a();
    }

    public MessageRecord duplicate() {
        return (MessageRecord) a();
    }

    public MessageRecord copyMessage() {
        return (MessageRecord) a();
    }

    public boolean canResend() {
        return false;
    }

    /** The id of who sent it. */
    public String getSenderId() {
        return author == null ? null : author.token;
    }

    /** Whether the chat shows it. */
    public boolean isDisplayable() {
        return true;
    }

    /** Whether a change to it draws its row again: every shown message's does. */
    public boolean needsRefresh() {
        return true;
    }

    public void bind(AuthInfo authInfo, ComponentProvider provider) {
        init(authInfo, provider);
    }

    public void init(AuthInfo authInfo, ComponentProvider provider) {
        this.authInfo = authInfo;
        this.provider = provider;
    }

    public String getPath(RequestData conv) {
        Conversation conversation = (Conversation) conv;
        return conversation.isPreissue() ? "/preissues/" + conversation.preIssueId + "/messages/" : "/issues/" + conversation.serverId + "/messages/";
    }

    public NetworkWrapper buildRequest(String path) {
        return new NetworkWrapper(new NetworkWrapper(new AppRegistry(7, new NetworkWrapper(new NetworkLayer(new MemoryConversationUpdater(
                new MessageHandler(new BaseNetwork(authInfo, provider, path), provider, new Session(), path, String.valueOf(localId)), provider, 3)), 2)), 0), 1);
    }

    public void persist() {
        if (provider != null) {
            ((DownloadComponent) provider).getFileStore().saveMessage(this);
        }
        setChanged();
        notifyObservers();
    }

    /** Where the author's picture comes from: 1 to 3 the author's url, 4 the avatar template. */
    public int avatarSource = 1;

    /** The author's picture moved on (1 downloaded, 3 downloading, 4 none): the row shows it again. */
    public final void setAvatarState(int state) {
        avatarSource = state;
        setChanged();
        notifyObservers();
    }

    /** The time the chat shows with the message, such as "10:42 AM". */
    public String getDateText() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timestamp));
    }

    /** The date and time read out with the message. */
    public String getAccessibleDateText() {
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(timestamp));
    }

    public String getAuthorName() {
        return author == null ? null : author.host;
    }

    public String getAvatarUrl() {
        return author == null ? null : author.avatarUrl;
    }
}
