/*
 * Applies reply-box state from the chat session to its views. Kind 0 takes a ButtonState and sets
 * the composer's send button and IME action. Any other kind takes a FooterState and updates the
 * message list's footer row.
 */
package app.chat.ui;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.composer.ComposerController;
import app.viewstate.ButtonState;
import app.viewstate.FooterState;
import app.viewstate.StateObserver;

import com.helpshift.R;

public final class FormStateBinder implements StateObserver {
   public final int kind;
   public final ChatSessionImpl session;

   public FormStateBinder(ChatSessionImpl session, int kind) {
      this.kind = kind;
      this.session = session;
   }

   @Override
   public final void onChanged(Object value) {
      switch(this.kind) {
      case 0:
         ButtonState buttonState = (ButtonState)value;
         ReplyBoxView replyBox = this.session.replyBox;
         boolean visible = buttonState.visible;
         boolean enabled = buttonState.enabled;
         ComposerController composer = replyBox.composer;
         // When the composer is not attached, the update is dropped rather than stored, so the
         // buttons only change on a later emission.
         if(composer.isAttached()) {
            // IME action 4 is send, 3 is search
            if(visible) {
               composer.sendButton.setVisibility(View.VISIBLE);
               composer.inputField.setImeOptions(EditorInfo.IME_ACTION_SEND);
            } else {
               composer.sendButton.setVisibility(View.GONE);
               composer.inputField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            }

            // The enabled path restores full alpha (255) and the accent colour attribute; the
            // disabled look is left to the composer's own disableSendButton.
            if(enabled) {
               composer.sendButton.setEnabled(true);
               composer.sendButton.setImageAlpha(255);
               com.helpshift.util.b_2.tintWithThemeColor(composer.context, composer.sendButton.getDrawable(), R.attr.colorAccent);
            } else {
               composer.disableSendButton();
            }
         }
         break;
      default:
         FooterState footerState = (FooterState)value;
         ReplyBoxView footerBox = this.session.replyBox;
         // newState 0 is never applied, and nothing happens without an adapter or when the state
         // is unchanged.
         int newState = footerState.value;
         app.chatui.MessagesAdapter adapter = footerBox.adapter;
         if(adapter != null && newState != 0 && adapter.footerState != newState) {
            boolean previousWasOne = false;
            if(adapter.footerState == 1) {
               previousWasOne = true;
            }

            // The state is stored before notifying the adapter. Leaving state 1 inserts the
            // footer row (the list's last), entering 1 removes it, and any other change redraws
            // it. For example, 1→2 inserts, 2→1 removes, and 2→3 redraws. A list at its newest
            // row follows an inserted footer before it is laid out.
            adapter.footerState = newState;
            if(previousWasOne) {
               // The inserted footer's position is the new last index, read after footerState has
               // been updated.
               adapter.notifyItemInserted(adapter.getItemCount() - 1);
               // The list only jumps to the footer when the scroll-jump button is hidden, so a
               // reader scrolled up in older messages is not moved.
               if(footerBox.scrollJumpButton.getVisibility() != View.VISIBLE) {
                  footerBox.listView.scrollToPosition(adapter.getItemCount() - 1);
               }
            } else if(newState == 1) {
               adapter.notifyItemRemoved(adapter.getItemCount());
            } else {
               adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
         }
      }

   }
}
