/*
 * Holds a conversation key-value record together with its list of message match ranges, both set
 * once at construction.
 */
package app.conversation2;

import app.model2.KeyValuePair;
import java.util.ArrayList;
import java.util.List;

public final class MessageBatch {
    public final KeyValuePair conversation;
    public final List<MatchRange> messages;

    public MessageBatch(KeyValuePair conv, ArrayList msgs) {
        conversation = conv;
        messages = msgs;
    }
}
