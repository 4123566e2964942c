package app.entry;

import java.util.HashMap;

/** An indexed word (or word start), the best field it came from and its score in each FAQ by position. */
public final class ScoredEntry {
    public final String word;
    public final int type;
    public final HashMap<Integer, Double> scores;

    public ScoredEntry(String word, int type, HashMap<Integer, Double> scores) {
        this.word = word;
        this.type = type;
        this.scores = scores;
    }
}
