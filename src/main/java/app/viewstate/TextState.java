package app.viewstate;

import java.util.Observable;

/** A text the chat screen shows, such as the reply being written. */
public final class TextState extends Observable {
    public String text = "";

    public final void setText(String text) {
        this.text = text;
        setChanged();
        notifyObservers(this);
    }
}
