package network;

import app.network.Interceptor;
import app.network.MessageHandler;
import app.session.Session;
import app.storage.ComponentProvider;
import app.storage.ResponseParser;

/**
 * Sends a request about one message, with the message's id as its request id.
 */
public final class MessageRequest extends MessageHandler {
    public final ResponseParser parser;

    public MessageRequest(Interceptor inner, ComponentProvider provider, ResponseParser parser, String path, String messageId) {
        super(inner, provider, new Session(), path, messageId);
        this.parser = parser;
    }
}
