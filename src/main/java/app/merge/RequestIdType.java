package app.merge;

/**
 * How a fetched conversation was matched to a stored one.
 */
public enum RequestIdType {
    SERVER_ID,
    PREISSUE_ID,
    PREISSUE_REQUEST_ID
}
