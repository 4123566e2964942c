package app.indexing;

import app.entry.ScoredEntry;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the scored words of the last index build, by word. Batches come through upload while the
 * build runs and the last one through submit, which completes the index.
 */
public final class Stemmer implements EntryUploader, app.upload.EntryUploader {
    public static final Stemmer instance = new Stemmer();

    private HashMap<String, ScoredEntry> building = new HashMap<>();
    private volatile HashMap<String, ScoredEntry> words = new HashMap<>();

    @Override
    public final synchronized void upload(List<ScoredEntry> entries) {
        for (ScoredEntry entry : entries) {
            building.put(entry.word, entry);
        }
    }

    @Override
    public final synchronized void submit(List<ScoredEntry> entries) {
        upload(entries);
        words = building;
        building = new HashMap<>();
    }

    /** The scored entry of the word, or null when no FAQ has it. */
    public final ScoredEntry get(String word) {
        return words.get(word);
    }

    public final boolean isEmpty() {
        return words.isEmpty();
    }
}
