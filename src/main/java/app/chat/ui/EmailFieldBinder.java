/*
 * Observer that copies new-conversation state into the form renderer held by the host fragment.
 * The kind fixed at construction picks the branch: 0 expects a ResolutionView and shows or hides
 * the loading view, while any other kind expects a StringObservable for the email field. A value
 * of the wrong type for the kind fails with ClassCastException.
 */
package app.chat.ui;

import observable.ResolutionView;
import observable.StringObservable;
import app.viewstate.StateObserver;

import com.google.android.material.textfield.TextInputEditText;
import com.helpshift.R;

public final class EmailFieldBinder implements StateObserver {
   public final NewConversationFragment host;
   public final int kind;

   public EmailFieldBinder(NewConversationFragment host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onChanged(Object value) {
      switch(this.kind) {
      case 0:
         ResolutionView buttonState = (ResolutionView)value;
         NewConversationRenderer renderer = this.host.formRenderer;
         int visibility;
         if(buttonState.visible) {
            // 0 is View.VISIBLE and 8 is View.GONE, so visible true shows the loading view and
            // false removes it from layout.
            visibility = 0;
         } else {
            visibility = 8;
         }

         renderer.loadingView.setVisibility(visibility);
         break;
      default:
         StringObservable emailState = (StringObservable)value;
         NewConversationRenderer emailRenderer = this.host.formRenderer;
         String text = emailState.getText();
         emailRenderer.emailField.setText(text);
         TextInputEditText emailField = emailRenderer.emailField;
         // setText puts the cursor back at the start, so it is moved to the end of the new text to
         // keep typing natural.
         emailField.setSelection(emailField.getText().length());
         emailRenderer = this.host.formRenderer;
         int error = emailState.error;
         boolean required = emailState.required;
         // Error values 4 and 1, each checked through k_2.a, show the same invalid-email message;
         // any other value clears the layout's error.
         if(com.google.android.material.datepicker.k_2.a(4, error)) {
            NewConversationRenderer.setError(emailRenderer.emailLayout, emailRenderer.getString(R.string.hs__invalid_email_error));
         } else if(com.google.android.material.datepicker.k_2.a(1, error)) {
            NewConversationRenderer.setError(emailRenderer.emailLayout, emailRenderer.getString(R.string.hs__invalid_email_error));
         } else {
            NewConversationRenderer.setError(emailRenderer.emailLayout, null);
         }

         // The required hint is only ever set here; when required turns false, the previous hint
         // stays.
         if(required) {
            emailRenderer.emailField.setHint(emailRenderer.getString(R.string.hs__email_required_hint));
         }
      }

   }
}
