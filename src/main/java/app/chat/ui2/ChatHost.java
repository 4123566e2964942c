package app.chat.ui2;

/**
 * The screen the message rows report to: the messages adapter keeps it as its host, and the rows
 * reach the chat screen (ChatSessionImpl) through it.
 */
public interface ChatHost {
}
