package app.smartintentui;

import android.text.Editable;

/**
 * What the smart intent sheet asks of the chat screen: send the typed text, or search the intents
 * for it.
 */
public interface QuaraToViewListener {
    void onQuaraToSend();

    void onQuaraToSearch(Editable query);
}
