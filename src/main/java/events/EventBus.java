package events;

import androidx.appcompat.app.r_2;

/**
 * The support SDK's events, kept in its preferences.
 */
public final class EventBus {
    public final r_2 preferences;

    public EventBus(r_2 preferences) {
        this.preferences = preferences;
    }
}
