package app.viewstate;

import java.util.Observable;
import java.util.Observer;

/**
 * Hears the new value of a state the chat screen shows, such as a button's state or a text.
 */
public interface StateObserver extends Observer {
    void onChanged(Object value);

    @Override
    default void update(Observable state, Object value) {
        onChanged(value);
    }
}
