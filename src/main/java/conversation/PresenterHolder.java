package conversation;

import app.conversation2.NewConversationPresenter;

/** Holds the new-conversation form's presenter for a task (BackgroundTask kind 10). */
public final class PresenterHolder {
    public final NewConversationPresenter presenter;

    public PresenterHolder(NewConversationPresenter presenter) {
        this.presenter = presenter;
    }
}
