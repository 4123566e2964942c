package app.conversation3;

/**
 * An image the person sends from a local file, such as a screenshot the agent asked for (refersId).
 * sendState runs 1 failed (may be sent again), 2 refused (unsupported file type), 3 sending, 4 sent.
 */
public final class UserImageMessage extends AttachmentMessage {
    public int sendState = 3;
    public boolean isUnsupportedFileType;
    public String refersId;

    public UserImageMessage(String createdAt, long timestamp, SessionKey author, String filePath, String fileName, String contentType, String refersId) {
        super("", createdAt, timestamp, author, 0, fileName, contentType, contentType, false, false, 27);
        this.uri = filePath;
        this.refersId = refersId;
    }

    public UserImageMessage(UserImageMessage other) {
        super(other);
        this.sendState = other.sendState;
        this.isUnsupportedFileType = other.isUnsupportedFileType;
        this.refersId = other.refersId;
    }

    @Override
    public Object a() {
        return new UserImageMessage(this);
    }

    public final String getFilePath() {
        return uri;
    }
}
