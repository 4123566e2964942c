package app.search;

import java.util.HashMap;
import java.util.List;

/** Title words of the FAQs by their first and by their second letter, for matching misspelt words. */
public final class SearchIndex {
    public final HashMap<String, List<IndexEntry>> map;

    public SearchIndex(HashMap map) {
        this.map = map;
    }
}
