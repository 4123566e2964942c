package app.tasks;

import androidx.appcompat.widget.k2_2;

import java.io.File;

import app.helpshift.UriListener;

/**
 * Kind 2: an attachment that no app on the device opens goes to the game's listener (the session's
 * b_4), which may show it itself.
 */
public final class AttachmentTask implements Runnable {
    public final k2_2 session;
    public final File file;
    public final int kind;

    public AttachmentTask(k2_2 session, File file, int kind) {
        this.session = session;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            ((UriListener) session.b_4).displayAttachmentFile(file);
        }
    }
}
