package app.auth;

/**
 * Why the server refused the user's identity.
 */
public enum AuthFailure {
    AUTH_TOKEN_NOT_PROVIDED,
    INVALID_AUTH_TOKEN
}
