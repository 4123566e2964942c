package app.chat;

/**
 * A place in a list.
 */
public interface Position {
}
