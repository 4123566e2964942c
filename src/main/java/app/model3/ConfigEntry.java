package app.model3;

import app.conversation.model2.Entry;

/**
 * What is stored for a user's conversations (the inbox row): whether older history can still be
 * fetched, and the new-conversation form's draft: the name (subject), the e-mail (author), the
 * description (body) with its source (level: 1 typed, 2 configured, 3 given by the game, 0 none)
 * and the time it was written (timestamp, System.nanoTime), and the attachment (state).
 * MessageDraft builds one.
 */
public final class ConfigEntry {
    public Boolean historySyncEnabled;
    public long messageId;
    public String subject;
    public String body;
    public String author;
    public long timestamp;
    public Entry state;
    public int level;
    public String language;
    public String category;
    public boolean archived;
    public String tag;
    public Boolean pinned;
    public Long lastModified;

    public ConfigEntry() {
    }

    public ConfigEntry(long messageId, String subject, String body, String author, long timestamp, Entry state, int level,
                       String language, String category, boolean archived, String tag, Boolean pinned, Long lastModified) {
        this.messageId = messageId;
        this.subject = subject;
        this.body = body;
        this.author = author;
        this.timestamp = timestamp;
        this.state = state;
        this.level = level;
        this.language = language;
        this.category = category;
        this.archived = archived;
        this.tag = tag;
        this.pinned = pinned;
        this.lastModified = lastModified;
    }
}
