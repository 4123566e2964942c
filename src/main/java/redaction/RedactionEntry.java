package redaction;

/**
 * A user's redaction: its state and type (one of the two int codes).
 */
public final class RedactionEntry {
    public final long userLocalId;
    public final RedactionState state;
    public final int type;

    public RedactionEntry(long userLocalId, RedactionState state, int type) {
        this.userLocalId = userLocalId;
        this.state = state;
        this.type = type;
    }
}
