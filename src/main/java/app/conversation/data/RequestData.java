package app.conversation.data;

/**
 * What a message is sent for: the conversation that holds it.
 */
public interface RequestData {
}
