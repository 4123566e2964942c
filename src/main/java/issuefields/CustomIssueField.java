package issuefields;

import java.io.Serializable;

/** A custom field the game gives a conversation: its key, its type and its values. */
public final class CustomIssueField implements Serializable {
    public final String key;
    public final String type;
    public final String[] values;

    public CustomIssueField(String key, String type, String[] values) {
        this.key = key;
        this.type = type;
        this.values = values;
    }
}
