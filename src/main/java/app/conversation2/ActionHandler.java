package app.conversation2;

/**
 * The chat screen's presenter, as the messages it shows know it.
 */
public interface ActionHandler {
}
