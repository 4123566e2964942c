package app.quarato;

import java.util.List;

/** The smart intent search under way: its query and the leaves it found. */
public final class IntentSearchState {
    public final String query;
    public final List<ThirdViewItem> results;

    public IntentSearchState(String query, List<ThirdViewItem> results) {
        this.query = query;
        this.results = results;
    }
}
