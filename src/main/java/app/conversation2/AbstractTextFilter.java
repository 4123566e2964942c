/*
 * Filters option entries by search tokens. For each token in order, the subclass wraps the quoted
 * token into a regex. Every entry whose lower-cased label that regex finds is collected. The hits
 * go into an insertion-ordered set, so an entry matched by several tokens appears once, at the
 * place of its first match.
 */
package app.conversation2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.model2.KeyValuePair;

public abstract class AbstractTextFilter implements TextFilter {   
    public AbstractTextFilter() {
    }
    /**
     * The token arrives already escaped by Pattern.quote, so a subclass adds its own regex syntax
     * while the token stays literal; filterItems calls this once per token.
     */
    public abstract String wrapPattern(String regex);
    @Override
    public final ArrayList filterItems(List searchItems, List tokens) {
        Set<KeyValuePair> set = new LinkedHashSet<KeyValuePair>();
        for (String iter: (List<String>) tokens) {
            String regex = wrapPattern(Pattern.quote(iter));
            ArrayList matches = new ArrayList();
            // The wrapped token is matched as plain text. Tokens are not lower-cased, unlike the
            // labels.
            Pattern pattern = Pattern.compile(regex);
            for (KeyValuePair item: (List<KeyValuePair>) searchItems) {
                String label = item.label.toLowerCase();
                boolean find = pattern.matcher(label).find();
                if (find) {
                    matches.add(item);
                }
            }
            set.addAll(matches);
        }
        // An empty token list yields an empty result: no tokens means no entries, not all of them.
        return new ArrayList<KeyValuePair>(set);
    }
}
