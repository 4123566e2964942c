package network;

import app.error.ErrorCode2;

/**
 * The failure codes of the auth errors, as AppException.getCode() reports them.
 */
public final class NetworkErrorCodes {
    public static final Integer INVALID_AUTH_TOKEN = ErrorCode2.INVALID_AUTH_TOKEN.code;
    public static final Integer AUTH_TOKEN_NOT_PROVIDED = ErrorCode2.AUTH_TOKEN_NOT_PROVIDED.code;
}
