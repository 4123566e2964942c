package app.upload;

import app.entry.ScoredEntry;

import java.util.List;

/** Takes a batch of scored words while an index is being built. */
public interface EntryUploader {
    void upload(List<ScoredEntry> entries);
}
