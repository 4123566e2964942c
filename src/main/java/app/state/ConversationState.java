package app.state;

/** Whether the person has acted on the open conversation (written, attached) since it opened. */
public final class ConversationState {
    public boolean userEngaged;

    public final void setUserEngaged(boolean engaged) {
        userEngaged = engaged;
    }
}
