/*
 * A text message that also holds the id it refers to, and every copy path keeps that reference
 * alongside what TextMessage copies.
 */
package app.message;

import app.conversation3.SessionKey;
import app.conversation3.TextMessage;

/**
 * The person's typed answer to the bot's input request, which it refers to (the request's id).
 */
public final class UserInputReplyMessage extends TextMessage {
    /**
     * Set once at construction and returned by getRefers.
     */
    public final String refers;

    public UserInputReplyMessage(String text, String createdAt, long timestamp, SessionKey author, String refers) {
        super(text, createdAt, timestamp, author);
        this.refers = refers;
    }

    public UserInputReplyMessage(UserInputReplyMessage other) {
        super(other);
        this.refers = other.refers;
    }

    @Override
    public String getRefers() {
        return refers;
    }

    @Override
    public Object a() {
        return new UserInputReplyMessage(this);
    }

    /**
     * Makes the same copy as a(), but typed as UserInputReplyMessage so callers need no cast.
     */
    @Override
    public UserInputReplyMessage copyMessage() {
        return new UserInputReplyMessage(this);
    }
}
