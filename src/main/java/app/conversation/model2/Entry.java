/*
 * Mutable record with a fixed key and boxed timestamp, plus value, text, count and flag fields.
 */
package app.conversation.model2;

public final class Entry {
    public int count;
    public final String key;
    public boolean flag;
    public String text;
    public Object value;
    public final Long timeMillis;

    /**
     * Each constructor sets only one of value or text and leaves the other null, with count and
     * flag at their defaults.
     */
    public Entry(Object value, String key, Long timeMillis) {
        this.value = value;
        this.key = key;
        this.timeMillis = timeMillis;
    }

    public Entry(String text, String key, Long timeMillis) {
        this.text = text;
        this.key = key;
        this.timeMillis = timeMillis;
    }
}
