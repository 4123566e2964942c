package d1;

import android.view.View;

import app.chat.ui.ChatSessionImpl;
import app.chat.ui2.CsatAdapter;

/**
 * A click of the given kind on its target: 2 is the new conversation button under the bot's
 * satisfaction survey, which starts a new conversation.
 */
public final class n_2 implements View.OnClickListener {
    public final Object target;
    public final Object item;
    public final int kind;

    public n_2(Object target, Object item, int kind) {
        this.target = target;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 2) {
            CsatAdapter adapter = (CsatAdapter) target;
            if (adapter.controller != null && adapter.controller.host != null) {
                ((ChatSessionImpl) adapter.controller.host).presenter.resumeConversation();
            }
        }
    }
}
