package app.search;

/** A title word and the position of its FAQ in the indexed list. */
public final class IndexEntry {
    public final String word;
    public final String position;

    public IndexEntry(String word, String position) {
        this.word = word;
        this.position = position;
    }
}
