/*
 * Binds the chat session's reply-box state to its views, with the branch chosen by the kind fixed
 * at construction. Kind 0 shows or hides the reply action view, kind 1 writes reply text into the
 * field, and any other kind enables or disables the reply button. The value's type must match the
 * kind, or the cast throws.
 */
package app.chat.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.EditText;

import app.viewstate.StateObserver;

import observable.ResolutionView;
import app.viewstate.TextState;

import com.helpshift.R;

public final class ReplyViewBinder implements StateObserver {
   public final int kind;
   public final ChatSessionImpl session;

   public ReplyViewBinder(ChatSessionImpl session, int kind) {
      this.kind = kind;
      this.session = session;
   }

   @Override
   public final void onChanged(Object value) {
      String text;
      ResolutionView buttonState;
      ReplyBoxView replyBox;
      switch(this.kind) {
      case 0:
         buttonState = (ResolutionView)value;
         replyBox = this.session.replyBox;
         if(buttonState.visible) {
            // The edit text style is refreshed before the action view becomes visible, so it never
            // shows with the old style.
            replyBox.updateEditTextStyle();
            replyBox.replyActionView.setVisibility(android.view.View.VISIBLE);
         } else {
            replyBox.replyActionView.setVisibility(android.view.View.GONE);
         }
         break;
      case 1:
         TextState textState = (TextState)value;
         replyBox = this.session.replyBox;
         text = textState.text;
         replyBox.replyField.setText(text);
         EditText replyField = replyBox.replyField;
         // setText leaves the cursor at the start, so it is moved to the end of the text.
         replyField.setSelection(replyField.getText().length());
         break;
      default:
         buttonState = (ResolutionView)value;
         replyBox = this.session.replyBox;
         // This branch reads value, not visible, from the same ResolutionView type used by kind 0.
         if(buttonState.value) {
            replyBox.replyButton.setEnabled(true);
            replyBox.replyButton.setImageAlpha(255);
            com.helpshift.util.b_2.tintWithThemeColor(replyBox.context, replyBox.replyButton.getDrawable(), R.attr.colorAccent);
         } else {
            replyBox.replyButton.setEnabled(false);
            Context context = replyBox.context;
            int disabledAlphaAttr = R.attr.hs__reply_button_disabled_alpha;
            // The disabled alpha comes from the theme attribute at index 0; if the theme does not
            // define it, getInt returns the default 0 and the button becomes fully transparent.
            TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{disabledAlphaAttr});
            int disabledAlpha = attributes.getInt(0, 0);
            // The TypedArray is recycled straight after the read, because it is a pooled resource
            // that must not be used afterwards.
            attributes.recycle();
            replyBox.replyButton.setImageAlpha(disabledAlpha);
            com.helpshift.util.b_2.tintWithThemeColor(replyBox.context, replyBox.replyButton.getDrawable(), android.R.attr.textColorHint);
         }
      }

   }
}
