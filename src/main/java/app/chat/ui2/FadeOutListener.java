/*
 * Completes an option pick once the fade-and-shrink animation started by OptionClickListener ends:
 * it hides the options view, then reports the chosen entry and skip flag to the chat presenter.
 */
package app.chat.ui2;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import app.chatui.MessagesAdapter;
import app.chat.ui.ChatSessionImpl;
import app.conversation3.OptionsInputMessage;
import app.model2.KeyValuePair;

public final class FadeOutListener implements Animation.AnimationListener {
    public final OptionClickListener option;
    public final TextView textView;

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Hiding comes first and happens even when there is no controller or host, so the options
        // disappear even when the choice is not delivered.
        option.holder.messageView.setVisibility(View.GONE);
        MessagesAdapter controller = option.callback;
        if (controller != null) {
            OptionsInputMessage item = option.selectableOption;
            // The cast expects the tag to hold a KeyValuePair or null; ChatAdapter sets each
            // option's tag to its entry.
            var entry = (KeyValuePair) textView.getTag();
            boolean skip = option.skipOption;
            // The host must be a ChatSessionImpl because it is cast to reach the presenter; a null
            // host means the selection is not reported.
            ChatHost eventHandler = controller.host;
            if (eventHandler != null) {
                ((ChatSessionImpl) eventHandler).presenter.onOptionSelected(item, entry, skip);
            }
        }
    }

    public FadeOutListener(OptionClickListener optionClickListener, TextView textView) {
        option = optionClickListener;
        this.textView = textView;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
