/*
 * A message of type code 14 that carries an image as a ContentItem, plus a fixed retryable flag.
 * The copy constructor builds a new ContentItem from the source, while copyFrom takes the source's
 * ContentItem object itself, so after a merge both messages share one. bind stores the AuthInfo
 * and provider on the message and also hands the AuthInfo to the attachment.
 */
package app.conversation3;

import auth.AuthInfo;
import app.model2.ContentItem;
import app.storage.ComponentProvider;

public final class ImageMessage extends ReviewRateClickListener {
    public final boolean retryable;
    public ContentItem attachment;

    public ImageMessage(ImageMessage v) {
        super(v);
        this.retryable = v.retryable;
        this.attachment = new ContentItem(v.attachment);
    }

    @Override
    public final void bind(final AuthInfo mAuthInfo, final ComponentProvider mCP) {
        this.authInfo = mAuthInfo;
        this.provider = mCP;

        // The attachment keeps its own reference to the AuthInfo, so rebinding the message updates
        // both.
        this.attachment.details = mAuthInfo;
    }

    public ImageMessage(String id, String mParent, String text, long sentAt, SessionKey session, String refers, String path, boolean state, String key, String buttonHint, int mLevel, boolean retryable) {
        super(id, mParent, text, sentAt, session, 14);
        this.attachment = new ContentItem(refers, state, key, buttonHint, path, mLevel);
        this.retryable = retryable;
    }

    @Override
    public final Object a() {
        return new ImageMessage(this);
    }

    @Override
    public final MessageRecord copyRecord() {
        return new ImageMessage(this);
    }

    @Override
    public final void copyFrom(final MessageRecord from) {
        super.copyFrom(from);
        if (from instanceof ImageMessage) {
            this.attachment = ((ImageMessage) from).attachment;
        }
    }

    @Override
    public final ReviewRateClickListener copyMessage() {
        return new ImageMessage(this);
    }
}
