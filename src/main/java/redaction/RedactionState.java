package redaction;

/**
 * How far the redaction of a user's data got.
 */
public enum RedactionState {
    NONE,
    PENDING,
    IN_PROGRESS,
    COMPLETED
}
