package app.conversation3;

/**
 * An image the agent sent: it downloads from url into a local file when the person taps it.
 * imageDownloadState runs 1 not downloaded, 2 thumbnail only, 3 failed with the thumbnail,
 * 4 downloading, 5 downloaded.
 */
public final class AdminImageAttachmentMessage extends AttachmentMessage {
    public final String url;
    public final String thumbnailUrl;
    public int imageDownloadState = 1;

    public AdminImageAttachmentMessage(String text, String createdAt, long timestamp, SessionKey author, int size, String fileName,
                                       String contentType, String url, String thumbnailUrl) {
        super(text, createdAt, timestamp, author, size, fileName, contentType, contentType, true, false, 25);
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public AdminImageAttachmentMessage(AdminImageAttachmentMessage other) {
        super(other);
        this.url = other.url;
        this.thumbnailUrl = other.thumbnailUrl;
        this.imageDownloadState = other.imageDownloadState;
    }

    @Override
    public Object a() {
        return new AdminImageAttachmentMessage(this);
    }

    /** The downloaded image, or null before it is downloaded. */
    public final String getFilePath() {
        return uri;
    }

    public final String getThumbnailPath() {
        return thumbnailUrl;
    }
}
