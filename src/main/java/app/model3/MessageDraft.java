/*
 * Mutable builder for ConfigEntry. It starts either with only a message id or with every field
 * copied from an existing entry, and after edits build creates a new ConfigEntry from the current
 * values.
 */
package app.model3;

import app.conversation.model2.Entry;

public final class MessageDraft
{
    public long messageId;
    public String subject;
    public String body;
    public String author;
    public long timestamp;
    public Entry state;
    public int level;
    public String language;
    public String tag;
    public boolean archived;
    public String category;
    public Boolean pinned;
    public Long lastModified;

    public MessageDraft(long messageId)
    {
        this.messageId = messageId;
    }

    public MessageDraft(ConfigEntry message)
    {
        this.messageId = message.messageId;
        this.subject = message.subject;
        this.body = message.body;
        this.author = message.author;
        this.timestamp = message.timestamp;
        this.state = message.state;
        this.level = message.level;
        this.language = message.language;
        this.category = message.category;
        this.archived = message.archived;
        this.tag = message.tag;
        this.pinned = message.pinned;
        this.lastModified = message.lastModified;
    }

    /**
     * Arguments must follow the ConfigEntry constructor order. Here category and archived come
     * before tag, unlike the field declaration order, and swapping two String arguments would
     * still compile.
     */
    public final ConfigEntry build()
    {
        return new ConfigEntry(
                messageId,
                subject,
                body,
                author,
                timestamp,
                state,
                level,
                language,
                category,
                archived,
                tag,
                pinned,
                lastModified
        );
    }
}
