package observable;

import app.conversation.model2.Entry;

import java.util.Observable;

/** The new-conversation form's attachment (its text is the file's path); d() tells the observers. */
public final class AttachmentObservable extends Observable {
    public Entry entry;

    /** The attached file's path, or null when none is attached. */
    public final String getValue() {
        return entry == null ? null : entry.text;
    }

    public final void d(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
