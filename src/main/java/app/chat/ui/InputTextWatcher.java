/*
 * Reacts to typing in one of two ways, chosen by mode. Mode 0 hides the reply box error and tracks
 * whether the reply button should be enabled. Any other mode hands the new text to a
 * NewConversationPresenter as a parallel task.
 */
package app.chat.ui;

import android.view.View;

import app.conversation2.ListUpdateTask;
import app.conversation2.NewConversationPresenter;
import app.ui.util.AppUtils2;
import observable.ResolutionView;

final public class InputTextWatcher extends SimpleTextWatcher {
    public final int mode;
    public final Object target;

    public InputTextWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
        switch (mode) {
            case 0: {
                ReplyBoxView rb = (ReplyBoxView)target;
                if (rb.callbacks != null) {
                    ReplyBoxCallbacks gc = rb.callbacks;
                    ((ChatSessionImpl)gc).replyBox.errorText.setVisibility(View.GONE);
                    // Null or whitespace-only text counts as empty. The observable is written only
                    // when that flag actually changes.
                    boolean z = charSequence != null && !AppUtils2.isBlank(charSequence.toString());
                    ResolutionView rv = ((ChatSessionImpl)gc).presenter.replyButtonState;
                    if (z != rv.value) {
                        rv.setValue(z);
                    }
                }
                return;
            }
            default: {
                NewConversationPresenter viewModel = (NewConversationPresenter)target;
                // The text must be non-null here, since toString is called without a check.
                viewModel.sdk.runParallel(new ListUpdateTask(viewModel, charSequence.toString(), 3));
                return;
            }
        }
    }
}
