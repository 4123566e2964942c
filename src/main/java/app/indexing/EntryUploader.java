package app.indexing;

import app.entry.ScoredEntry;

import java.util.List;

/** Takes the last scored words of an index build. */
public interface EntryUploader {
    void submit(List<ScoredEntry> entries);
}
