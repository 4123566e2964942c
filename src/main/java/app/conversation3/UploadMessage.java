/*
 * An attachment the user uploads, with an upload state and a percent progress. getProgressText
 * shows the uploaded amount over the total while a transfer is partway. setState persists on every
 * call, even when the value is unchanged. updateState picks a state from whether a remote id
 * exists and whether the local file can still be read.
 */
package app.conversation3;

import app.ui.util.AppUtils2;

public class UploadMessage extends AttachmentMessage {
    public int uploadState;
    public int progress;

    public UploadMessage(String text, String createdAt, long timestamp, SessionKey author, int size, String fileName, String mimeType, String contentType, boolean done) {
        // readOnly is false here; 28 goes to the base class as this kind's type code.
        super(text, createdAt, timestamp, author, size, fileName, mimeType, contentType, false, done, 28);
        this.progress = 0;
    }

    public UploadMessage(UploadMessage v) {
        super(v);
        this.uploadState = v.uploadState;
        this.progress = v.progress;
    }

    @Override
    public Object a() {
        return new UploadMessage(this);
    }

    @Override
    public MessageRecord copyRecord() {
        return new UploadMessage(this);
    }

    @Override
    public final boolean canResend() {
        return true;
    }

    public final String getProgressText() {
        String finalResult = null;
        if (this.progress > 0) {
            // Example: total 2,000,000 at 40 percent gives 800,000, shown before the total after a
            // slash; at 100 percent current equals total, so only the total is shown.
            final double current = ((double) this.total * this.progress / 100.0d);
            if (current < this.total) {
                finalResult = AppUtils2.formatFileSize(current);
            }
        }
        if (!AppUtils2.isBlank(finalResult)) {
            return finalResult + "/" + getTotalText();
        }
        return getTotalText();
    }

    public void setState(int state) {
        this.uploadState = state;
        persist();
    }

    public final void updateState(boolean net) {
        if (this.remoteId == null) {
            // State 5 is kept; a deleted file or no network gives 4, and a network gives 3.
            if (this.uploadState == 5) {
                return;
            }
            this.setState(this.deleted ? 4 : (net ? 3 : 4));
        } else {
            if (getValidUri() == null) {
                this.setState(1);
            } else {
                this.setState(6);
            }
        }
    }

    public final String getValidUri() {
        // An unreadable uri is cleared on the record itself, so later reads of uri see null.
        if (!AppUtils2.canReadFile(uri)) {
            uri = null;
        }
        return uri;
    }
}
