package app.language;

import java.text.Normalizer;
import java.util.HashMap;

/**
 * The English word forms the search uses: text is cleaned of accents, and a word is reduced to
 * its stem ("setting" and "settings" to "set") through the irregular forms, then the common endings.
 */
public final class FlowArguments {
    public static boolean loaded;
    public static HashMap<String, String> dictionary;

    public static void load() {
        HashMap<String, String> forms = new HashMap<>();
        String[] pairs = {"children", "child", "men", "man", "women", "woman", "people", "person", "paid", "pay", "bought", "buy",
                "lost", "lose", "won", "win", "got", "get", "made", "make", "went", "go", "sent", "send", "left", "leave"};
        for (int i = 0; i < pairs.length; i += 2) {
            forms.put(pairs[i], pairs[i + 1]);
        }
        dictionary = forms;
        loaded = true;
    }

    /** The text without accents, for example "café" becomes "cafe". */
    public static String clean(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }

    /** The stem of the word, or null when it has no known form or ending. */
    public static String stem(String word) {
        String lower = word.toLowerCase();
        if (dictionary != null && dictionary.containsKey(lower)) {
            return dictionary.get(lower);
        }
        String[][] endings = {{"ies", "y"}, {"ing", ""}, {"ed", ""}, {"es", ""}, {"s", ""}};
        for (String[] ending : endings) {
            if (lower.endsWith(ending[0]) && lower.length() - ending[0].length() >= 3 && !lower.endsWith("ss")) {
                String stem = lower.substring(0, lower.length() - ending[0].length()) + ending[1];
                // a doubled last letter left by an ending is single in the stem: "setting" gives "set"
                int n = stem.length();
                return n > 3 && ending[1].isEmpty() && stem.charAt(n - 1) == stem.charAt(n - 2) ? stem.substring(0, n - 1) : stem;
            }
        }
        return null;
    }
}
