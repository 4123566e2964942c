package app.conversation3;

import app.ui.util.AppUtils2;

public abstract class AttachmentMessage extends MessageRecord {
    public int total;
    public String path;
    public String uri;
    public String mimeType;
    public String name;
    public boolean done;
    public boolean readOnly;
    public boolean deleted;
    /** An agent's file: 1 not downloaded, 2 downloading (downloadProgress percent), 3 downloaded. */
    public int downloadState = 1;
    public int downloadProgress;

    /**
     * v5 becomes total, which getTotalText formats; v9 goes to the base class and v10 becomes
     * done.
     */
    public AttachmentMessage(String v1, String v2, long v3, SessionKey v4, int v5, String v6, String v7, String v8, boolean v9, boolean v10, int type) {
        super(v1, v2, v3, v4, v9, type);
        total = v5;
        path = v6;
        mimeType = v7;
        name = v8;
        done = v10;
    }

    public AttachmentMessage(AttachmentMessage v) {
        super(v);
        this.path = v.path;
        this.name = v.name;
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
            // Path, size and name are taken only from a source that is not read-only; mimeType and
            // done are taken from any attachment source.
            if (!case_.readOnly) {
                this.path = case_.path;
                this.total = case_.total;
                this.name = case_.name;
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
