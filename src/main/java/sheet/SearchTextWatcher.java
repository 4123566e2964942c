package sheet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Typing in the smart intent sheet searches the intents; the clear and send buttons show while there is text. */
public final class SearchTextWatcher implements TextWatcher {
    public final SmartIntentSheet sheet;

    public SearchTextWatcher(SmartIntentSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable text) {
        int visibility = text.toString().trim().isEmpty() ? View.GONE : View.VISIBLE;
        sheet.clearSearchButton.setVisibility(visibility);
        sheet.sendButton.setVisibility(visibility);
        sheet.listener.onQuaraToSearch(text);
    }
}
