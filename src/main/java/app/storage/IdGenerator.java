package app.storage;

/**
 * Makes the ids of locally created records.
 */
public final class IdGenerator {
}
