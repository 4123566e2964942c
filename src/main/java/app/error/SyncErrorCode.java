/*
 * Error code for a sync failure once a maximum limit is reached.
 */
package app.error;

public enum SyncErrorCode implements ErrorCode {
    SYNC_FAILURE_MAX_LIMIT_REACHED
}
