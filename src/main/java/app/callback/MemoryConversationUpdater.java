package app.callback;

import com.helpshift.util.h_2;

import app.chat.ui2.MessageRenderer;
import app.conversation3.MessageRecord;

/**
 * The link callbacks of a message's text (kind tells which row made it): they go to the messages
 * adapter of the renderer, with the message.
 */
public final class MemoryConversationUpdater implements h_2 {
    public final MessageRenderer renderer;
    public final MessageRecord message;
    public final int kind;

    public MemoryConversationUpdater(MessageRenderer renderer, MessageRecord message, int kind) {
        this.renderer = renderer;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void a() {
        if (renderer.controller != null) {
            renderer.controller.clear();
        }
    }

    @Override
    public final void b(String text) {
        if (renderer.controller != null) {
            renderer.controller.send(text, message);
        }
    }
}
