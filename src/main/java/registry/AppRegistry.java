package registry;

import androidx.appcompat.app.r_2;

/**
 * The retry settings of a component (kind 8), kept in its preferences.
 */
public final class AppRegistry {
    public final int kind;
    public final r_2 preferences;

    public AppRegistry(int kind, r_2 preferences) {
        this.kind = kind;
        this.preferences = preferences;
    }
}
