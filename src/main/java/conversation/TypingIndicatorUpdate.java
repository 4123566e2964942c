package conversation;

import app.conversation2.ConversationPresenter;

/** Shows or hides the agent's typing row at the end of the chat (on the UI thread). */
public final class TypingIndicatorUpdate implements Runnable {
    public final ConversationPresenter presenter;
    public final boolean typing;

    public TypingIndicatorUpdate(ConversationPresenter presenter, boolean typing) {
        this.presenter = presenter;
        this.typing = typing;
    }

    @Override
    public final void run() {
        if (presenter.view != null && presenter.view.adapter != null) {
            presenter.view.adapter.setAgentTypingVisible(typing);
        }
    }
}
