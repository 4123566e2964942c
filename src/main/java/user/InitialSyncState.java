package user;

/**
 * How far the first sync of a user's data got.
 */
public enum InitialSyncState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
