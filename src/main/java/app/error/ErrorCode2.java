package app.error;

/** Failures of server requests, each with the HTTP status it stands for (0 when none). */
public enum ErrorCode2 implements ErrorCode {
    NO_CONNECTION(0),
    CONTENT_UNCHANGED(304),
    NON_RETRIABLE(400),
    INVALID_AUTH_TOKEN(401),
    AUTH_TOKEN_NOT_PROVIDED(401),
    CONTENT_NOT_FOUND(404),
    CONVERSATION_ARCHIVED(409),
    CONVERSATION_REOPEN_EXPIRED(410),
    USER_PRE_CONDITION_FAILED(412),
    SERVER_ERROR(500);

    public final int code;

    ErrorCode2(int code) {
        this.code = code;
    }
}
