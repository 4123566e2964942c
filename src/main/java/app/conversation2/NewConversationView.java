package app.conversation2;

import app.conversation.model2.Entry;
import app.error.ErrorCode;

/** The new-conversation form's screen, as its presenter drives it. */
public interface NewConversationView {
    /** The conversation could not be started. */
    void onError(ErrorCode errorCode);

    /** Shows the attachment. */
    void render(Entry attachment);

    /** The conversation has started: the screen moves on to it. */
    void refreshView();

    /** Shows the text in a field of the form (1: the description). */
    void setFieldText(int field, String text);
}
