/*
 * Pairs a list of conversations with a completeness flag, storing the given ArrayList itself
 * rather than a copy.
 */
package app.conversation.model2;

import app.conversation.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public final class ItemsResult {
    public final boolean complete;
    public final List<Conversation> items;

    public ItemsResult(ArrayList items, boolean complete) {
        this.items = items;
        this.complete = complete;
    }
}
