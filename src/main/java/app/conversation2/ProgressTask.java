package app.conversation2;

/** On the main thread once the form's conversation has started: the form's screen moves on to it. */
public final class ProgressTask implements Runnable {
    public final NewConversationPresenter presenter;
    public final long conversationId;

    public ProgressTask(NewConversationPresenter presenter, long conversationId) {
        this.presenter = presenter;
        this.conversationId = conversationId;
    }

    @Override
    public final void run() {
        NewConversationView view = presenter.view.get();
        if (view != null) {
            view.refreshView();
        }
    }
}
