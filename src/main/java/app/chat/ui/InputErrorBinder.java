/*
 * Copies description or name state into the matching fields of the new-conversation form. Kind 0
 * handles the description, and any other kind handles the name. Each branch writes the text, moves
 * the cursor to the end, and then sets or clears the field layout's error from the state's error
 * value. The host's formRenderer is read again after the text is set, so both steps act on the
 * current renderer.
 */
package app.chat.ui;

import observable.StringObservable;
import app.viewstate.StateObserver;

import com.google.android.material.textfield.TextInputEditText;
import com.helpshift.R;

public final class InputErrorBinder implements StateObserver {
   public final NewConversationFragment host;
   public final int kind;

   public InputErrorBinder(NewConversationFragment host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onChanged(Object value) {
      int error;
      String text;
      switch(this.kind) {
      case 0:
         StringObservable descriptionState = (StringObservable)value;
         NewConversationRenderer descriptionRenderer = this.host.formRenderer;
         text = descriptionState.getText();
         descriptionRenderer.descriptionField.setText(text);
         TextInputEditText descriptionField = descriptionRenderer.descriptionField;
         // setText resets the cursor to the start, so the selection is moved to the end of the new
         // text.
         descriptionField.setSelection(descriptionField.getText().length());
         descriptionRenderer = this.host.formRenderer;
         error = descriptionState.error;
         // Error values are checked in the order 1, 3, 2 through k_2.a, and the first match picks
         // the message: detail error, invalid description, then invalid length. Any other value
         // clears the error.
         if(com.google.android.material.datepicker.k_2.a(1, error)) {
            NewConversationRenderer.setError(descriptionRenderer.descriptionLayout, descriptionRenderer.getString(R.string.hs__conversation_detail_error));
         } else if(com.google.android.material.datepicker.k_2.a(3, error)) {
            NewConversationRenderer.setError(descriptionRenderer.descriptionLayout, descriptionRenderer.getString(R.string.hs__invalid_description_error));
         } else if(com.google.android.material.datepicker.k_2.a(2, error)) {
            NewConversationRenderer.setError(descriptionRenderer.descriptionLayout, descriptionRenderer.getString(R.string.hs__description_invalid_length_error));
         } else {
            NewConversationRenderer.setError(descriptionRenderer.descriptionLayout, null);
         }
         break;
      default:
         StringObservable nameState = (StringObservable)value;
         NewConversationRenderer nameRenderer = this.host.formRenderer;
         text = nameState.getText();
         nameRenderer.nameField.setText(text);
         TextInputEditText nameField = nameRenderer.nameField;
         nameField.setSelection(nameField.getText().length());
         nameRenderer = this.host.formRenderer;
         error = nameState.error;
         // Name error values 1 and 3 both show the blank-username message; any other value clears
         // it.
         if(com.google.android.material.datepicker.k_2.a(1, error)) {
            NewConversationRenderer.setError(nameRenderer.nameLayout, nameRenderer.getString(R.string.hs__username_blank_error));
         } else if(com.google.android.material.datepicker.k_2.a(3, error)) {
            NewConversationRenderer.setError(nameRenderer.nameLayout, nameRenderer.getString(R.string.hs__username_blank_error));
         } else {
            NewConversationRenderer.setError(nameRenderer.nameLayout, null);
         }
      }

   }
}
