package observable;

import java.util.Observable;

/**
 * A text field of the new-conversation form: its text, whether it is required, and the kind of
 * its error (0 none, 1 empty, 2 too short, 3 not valid, 4 not a valid e-mail). Observers hear each
 * change.
 */
public final class StringObservable extends Observable {
    public final boolean required;
    public String value;
    public int error;

    public StringObservable(boolean required) {
        this.required = required;
    }

    /** The text, empty when none is set. */
    public final String getText() {
        return value == null ? "" : value;
    }

    public final void setText(String text) {
        this.value = text;
        setChanged();
        notifyObservers(this);
    }

    public final void setError(int error) {
        this.error = error;
        setChanged();
        notifyObservers(this);
    }
}
