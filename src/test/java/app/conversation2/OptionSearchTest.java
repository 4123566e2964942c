/*
 * Tests the option picker's search. search runs PrefixFilter, WordStartFilter and WordInnerFilter
 * in turn and gathers their results in a LinkedHashSet, so an option keeps the place of the first
 * filter that matched it and appears only once. matchRanges gives the ranges of an option's label
 * to mark for the typed words.
 */
package app.conversation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.model2.KeyValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

/** The option picker's search: the three filters in the order the search applies them, and the matched parts. */
public class OptionSearchTest {
    /**
     * Options with values "1" to "5"; the tests compare values and refer to options by index.
     */
    private final List<KeyValuePair> options = Arrays.asList(new KeyValuePair("Prefund my order", "1"),
            new KeyValuePair("Payment refund", "2"), new KeyValuePair("Refund", "3"), new KeyValuePair("Shipping", "4"),
            new KeyValuePair("C++ help", "5"));

    private List<String> search(String... words) {
        LinkedHashSet<KeyValuePair> found = new LinkedHashSet<>();
        for (TextFilter filter : Arrays.asList(new PrefixFilter(), new WordStartFilter(), new WordInnerFilter())) {
            found.addAll(filter.filterItems(options, Arrays.asList(words)));
        }
        List<String> values = new ArrayList<>();
        for (KeyValuePair option : found) {
            values.add(option.value);
        }
        return values;
    }

    @Test
    public void prefixMatchesComeFirstThenWordStartsThenInnerMatches() {
        // "ref" matches "Refund" (3) as a prefix, "Payment refund" (2) at a word start and
        // "Prefund" (1) inside a word.
        assertEquals(Arrays.asList("3", "2", "1"), search("ref"));
        assertEquals(Arrays.asList("4"), search("ship"));
        assertEquals(Arrays.asList(), search("xyz"));
    }

    @Test
    public void matchedWordStartsAreMarkedOncePerPlace() {
        // In "Payment refund", "re" and "ref" both start at index 8, after the 8 characters of
        // "Payment ", and give one range of length 2; "pay" adds the range at 0. "Shipping"
        // matches nothing, so messages is null.
        MessageBatch batch = SearchResults.matchRanges(options.get(1), Arrays.asList("re", "ref", "pay"));
        assertEquals(2, batch.messages.size());
        assertEquals(8, batch.messages.get(0).start);
        assertEquals(2, batch.messages.get(0).length);
        assertEquals(0, batch.messages.get(1).start);
        assertNull(SearchResults.matchRanges(options.get(3), Arrays.asList("ref")).messages);
    }

    @Test
    public void tokensWithRegexCharactersMatchAsPlainText() {
        // "++" is found inside "C++ help" as literal text, while "((" matches nothing; the marked
        // range starts at 1 with length 2.
        assertEquals(Arrays.asList("5"), search("++"));
        assertEquals(Arrays.asList(), search("(("));
        MessageBatch batch = SearchResults.matchRanges(options.get(4), Arrays.asList("((", "++"));
        assertEquals(1, batch.messages.size());
        assertEquals(1, batch.messages.get(0).start);
        assertEquals(2, batch.messages.get(0).length);
    }
}
