package app.search;

import java.util.Objects;

/** A word to index and the kind of field it came from, which sets its weight. */
public final class IndexToken {
    public final String word;
    public final int type;

    public IndexToken(String word, int type) {
        this.word = word;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof IndexToken && ((IndexToken) other).type == type && Objects.equals(((IndexToken) other).word, word);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(word, type);
    }
}
