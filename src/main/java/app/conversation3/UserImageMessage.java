package app.conversation3;

/**
 * An image the person sends from a local file, such as a screenshot the agent asked for (refersId).
 * sendState runs 1 failed (may be sent again), 2 refused (unsupported file type), 3 sending, 4 sent.
 */
public final class UserImageMessage extends UploadMessage {
    public int sendState = 3;
    public boolean isUnsupportedFileType;
    public String refersId;

    public UserImageMessage(String createdAt, long timestamp, SessionKey author, String filePath, String fileName, String contentType, String refersId) {
        super("", createdAt, timestamp, author, 0, fileName, contentType, contentType, false);
        this.uri = filePath;
        this.refersId = refersId;
    }

    /** The person's upload read back as the image it is. */
    public UserImageMessage(UploadMessage other, String refersId) {
        super(other);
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

    @Override
    public MessageRecord copyRecord() {
        return new UserImageMessage(this);
    }

    /** It is sent as an upload: sending (3), sent (6) or else failed shows as the row's send state. */
    @Override
    public void setState(int state) {
        sendState = state == 6 ? 4 : state == 3 ? 3 : 1;
        super.setState(state);
    }

    public final String getFilePath() {
        return uri;
    }
}
