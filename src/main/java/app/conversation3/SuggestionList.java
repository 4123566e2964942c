/*
 * Text message built with an empty first argument and 30 that carries names and, once assigned,
 * labels; copies get a new names list but share the labels list.
 */
package app.conversation3;

import java.util.ArrayList;
import java.util.List;

public final class SuggestionList extends TextMessage {
    public List<String> names;
    /** The names of the intents' path (root and leaf) that the row shows; names holds their ids. */
    public List<String> labels;

    @Override
    public final Object a() {
        return new SuggestionList(this);
    }

    public SuggestionList(ArrayList<String> names, String nextPlaceholder, long timestampMillis, SessionKey question) {
        super("", nextPlaceholder, timestampMillis, question, 30);
        // labels stays null here until updateFrom or a caller assigns it.
        this.names = names;
    }

    @Override
    public final MessageRecord cloneMessage() {
        return new SuggestionList(this);
    }

    public SuggestionList(SuggestionList src) {
        super(src);
        // Throws NullPointerException if the source names list is null; labels is shared, not
        // copied.
        this.names = new ArrayList<>(src.names);
        this.labels = src.labels;
    }

    @Override
    public final void updateFrom(MessageRecord dest) {
        super.updateFrom(dest);
        if (dest instanceof SuggestionList) {
            SuggestionList d = (SuggestionList) dest;
            // Both lists are taken by reference from the source.
            this.names = d.names;
            this.labels = d.labels;
        }
    }

    @Override
    public final TextMessage duplicate() {
        return new SuggestionList(this);
    }
}
