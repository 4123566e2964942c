package app.model;

import java.util.List;

/**
 * What a smart intent search reports: the model version (null for the plain search), the query's
 * length, the search type (1 model, 2 plain) and the intents matched (key and score).
 */
public final class SearchAnalytics {
    public final boolean available;
    public final Integer modelVersion;
    public final Integer length;
    public final Integer searchType;
    public final List<androidx.core.util.Pair> matches;

    public SearchAnalytics(boolean available, Integer modelVersion, Integer length, Integer searchType, List<androidx.core.util.Pair> matches) {
        this.available = available;
        this.modelVersion = modelVersion;
        this.length = length;
        this.searchType = searchType;
        this.matches = matches;
    }
}
