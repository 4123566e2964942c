package app.viewstate;

import java.util.Observable;

/** A button's state the screen shows: whether it shows and whether it can be pressed. */
public final class ButtonState extends Observable {
    public boolean visible;
    public boolean enabled;

    public final void notifyChange(Object state) {
        setChanged();
        notifyObservers(state);
    }
}
