/*
 * Holds an options card with its presenter and finds where search tokens match each option label.
 * matchRanges lower-cases the label and each token, then records every occurrence of a token that
 * begins at a word boundary. It returns the option paired with those spans. getSearchResults pairs
 * every option with no tokens.
 */
package app.conversation2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.conversation3.OptionsInputMessage;
import auth.AuthInfo;
import app.model2.KeyValuePair;
import app.ui.util.AppUtils2;

// Utility for searching options
public final class SearchResults {
    public final static Object LOCK = new Object();
    public AuthInfo chat;
    public final OptionsInputMessage conversation;
    public final ConversationPresenter screen;
    public SearchResults(AuthInfo chat, OptionsInputMessage card, ConversationPresenter presenter) {
        this.chat = chat;
        this.conversation = card;
        this.screen = presenter;
    }
    /**
     * matches stays null when the token check at the top or the blank-label check rejects the
     * input, and is reset to null by the check after the loop.
     */
    public static MessageBatch matchRanges(KeyValuePair item, List tokens) {
        ArrayList matches = null;
        if ( ! com.helpshift.util.q_2.e(tokens)) {
            String title = item.label;
            if (!AppUtils2.isBlank(title) && ! com.helpshift.util.q_2.e(tokens)) {
                String lowerTitle = title.toLowerCase();
                matches = new ArrayList();
                HashSet set = new HashSet();
                for (String iter: (List<String>) tokens) {
                    // Blank tokens are skipped.
                    if (AppUtils2.isBlank(iter)) {
                        continue;
                    }
                    String lowerToken = iter.toLowerCase();
                    StringBuilder builder = new StringBuilder();
                    builder.append("\\b");
                    builder.append(Pattern.quote(lowerToken));
                    Matcher matcher = Pattern.compile(builder.toString()).matcher(lowerTitle);
                    while (matcher.find()) {
                        int start = matcher.start();
                        // The set holds start offsets already recorded, so a later token matching
                        // at the same offset adds no second span; for example, tokens "ca" and
                        // "cat" on "cat food" yield only (0, 2), the span from the first token.
                        if (set.contains(start)) {
                            continue;
                        }
                        int end = matcher.end();
                        MatchRange match = new MatchRange(start, end - start);
                        matches.add(match);
                        set.add(start);
                    }
                }
                if (com.helpshift.util.q_2.e(matches)) {
                    matches = null;
                }
            } else {
                matches = null;
            }
        } else {
            matches = null;
        }
        return new MessageBatch(item, matches);
    }
    /**
     * Each option is passed null tokens, so every entry comes back unhighlighted, in the card's
     * option order.
     */
    public final ArrayList getSearchResults() {
        List<KeyValuePair> items = conversation.options.entries;
        ArrayList searchItems = new ArrayList();
        for (KeyValuePair iter: items) {
            MessageBatch options = SearchResults.matchRanges(iter, null);
            searchItems.add(options);
        }
        return searchItems;
    }
}
