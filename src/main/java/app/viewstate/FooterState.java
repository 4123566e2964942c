package app.viewstate;

import java.util.Observable;

/** What the chat's footer shows, by the chat list's footer codes (1 nothing, 2 conversation ended, 3 rating). */
public final class FooterState extends Observable {
    public int value;

    public final void setValue(int value) {
        this.value = value;
        setChanged();
        notifyObservers(this);
    }
}
