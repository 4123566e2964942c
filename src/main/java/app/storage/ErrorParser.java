package app.storage;

/**
 * Reads the error an answer carries.
 */
public final class ErrorParser {
}
