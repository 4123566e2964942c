package app.conversation2;

import java.util.List;

/** Kind 0, when the form is dismissed: the presenter stops hearing the session's conversation start. */
public final class PresenterTask implements Runnable {
    public final NewConversationPresenter presenter;
    public final int kind;

    public PresenterTask(NewConversationPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (presenter.session.listenerRef != null && presenter.session.listenerRef.get() == presenter) {
            presenter.session.listenerRef = null;
        }
        ((List) presenter.sdk.listenerRegistry.list).remove(presenter);
    }
}
