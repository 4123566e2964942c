package auth;

/** Why the server refused the user's authentication. */
public enum AuthFailureReason {
    AUTH_TOKEN_NOT_PROVIDED,
    INVALID_AUTH_TOKEN
}
