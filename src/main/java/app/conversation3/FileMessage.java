/*
 * A message of type code 19 that carries a file path, which both the copy constructor and copyFrom
 * carry over; it cannot be resent.
 */
package app.conversation3;

public final class FileMessage extends ReviewRateClickListener {
    public String filePath;

    public FileMessage(String id, String mParent, String text, long sentAt, SessionKey session, String attachment, String dateLabel, String mLevel) {
        super(id, mParent, text, sentAt, session, 19);
        // filePath is taken from the dateLabel argument.
        this.filePath = dateLabel;
    }

    public FileMessage(FileMessage v) {
        super(v);
        this.filePath = v.filePath;
    }

    @Override
    public final Object a() {
        return new FileMessage(this);
    }

    @Override
    public final MessageRecord copyRecord() {
        return new FileMessage(this);
    }

    @Override
    public final boolean canResend() {
        return false;
    }

    @Override
    public final void copyFrom(final MessageRecord from) {
        super.copyFrom(from);
        // filePath is copied only from another FileMessage; other sources leave it as is.
        if (from instanceof FileMessage) {
            this.filePath = ((FileMessage) from).filePath;
        }
    }

    @Override
    public final ReviewRateClickListener copyMessage() {
        return new FileMessage(this);
    }
}
