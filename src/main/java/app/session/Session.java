package app.session;

/**
 * The sending session a message request belongs to.
 */
public final class Session {
}
