package app.viewstate;

import java.util.Observable;

/**
 * Whether the chat's banner may show and whether it shows.
 */
public final class BannerState extends Observable {
    public boolean enabled;
    public boolean visible;

    public final void notifyChange(Object state) {
        setChanged();
        notifyObservers(state);
    }
}
