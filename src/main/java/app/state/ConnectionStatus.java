package app.state;

import java.util.Observable;

/**
 * The state of loading older history that the chat shows: 2 loading, 3 failed.
 */
public final class ConnectionStatus extends Observable {
    public int state;

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
