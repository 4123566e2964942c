package app.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that only hears the text change itself; its subclasses implement onTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
