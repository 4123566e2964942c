package app.conversation3;

import app.ui.util.AppUtils2;

public abstract class AttachmentMessage extends MessageRecord {
    public int total;
    public String fileName;
    public String uri;
    public String mimeType;
    public String contentType;
    public boolean done;
    public boolean readOnly;
    public boolean deleted;
    /** An agent's file: 1 not downloaded, 2 downloading (downloadProgress percent), 3 downloaded. */
    public int downloadState = 1;
    public int downloadProgress;

    /** size becomes total, which getTotalText formats. */
    public AttachmentMessage(String text, String createdAt, long timestamp, SessionKey author, int size, String fileName, String mimeType, String contentType, boolean isAdminMessage, boolean done, int type) {
        super(text, createdAt, timestamp, author, isAdminMessage, type);
        total = size;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.contentType = contentType;
        this.done = done;
    }

    public AttachmentMessage(AttachmentMessage v) {
        super(v);
        this.fileName = v.fileName;
        this.contentType = v.contentType;
        this.mimeType = v.mimeType;
        this.total = v.total;
        this.uri = v.uri;
        this.done = v.done;
        this.readOnly = v.readOnly;
        this.deleted = v.deleted;
        this.downloadState = v.downloadState;
        this.downloadProgress = v.downloadProgress;
    }

    @Override
    public void copyFrom(MessageRecord from) {
        super.copyFrom(from);
        if (from instanceof AttachmentMessage) {
            final AttachmentMessage case_ = (AttachmentMessage) from;
            // File name, size and content type are taken only from a source that is not read-only;
            // mimeType and done are taken from any attachment source.
            if (!case_.readOnly) {
                this.fileName = case_.fileName;
                this.total = case_.total;
                this.contentType = case_.contentType;
            }
            this.mimeType = case_.mimeType;
            this.done = case_.done;
        }
    }

    public final String getTotalText() {
        return AppUtils2.formatFileSize(total);
    }

    public static boolean isContentUri(String path3) {
        // Blank paths are rejected before the prefix test.
        return !AppUtils2.isBlank(path3) && path3.startsWith("content://");
    }

    /** How much of the file is downloaded, such as "1.2 MB"; blank before the download moves. */
    public final String getDownloadedSize() {
        return downloadProgress > 0 ? AppUtils2.formatFileSize((double) total * downloadProgress / 100.0d) : "";
    }
}
