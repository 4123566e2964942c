package app.chat.ui2;

import app.conversation3.CsatMessage;
import app.csat.CsatListener;
import app.model2.FaqSection;

/**
 * Holds either four string values or the objects of one CSAT binding.
 */
public final class ChatParams implements CsatListener {
    /**
     * Which constructor ran decides the runtime types: four strings, or the adapter, holder,
     * section and message of one CSAT binding. Readers must cast accordingly.
     */
    public final Object holder;
    public final Object conversation;
    public final Object message;
    public final Object adapter;

    public ChatParams(String key, String label, String value, String family) {
        this.holder = key;
        this.conversation = label;
        this.message = value;
        this.adapter = family;
    }

    public ChatParams(CsatAdapter adapter, CsatViewHolder holder, FaqSection section, CsatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.conversation = section;
        this.message = message;
    }

    /**
     * value lands in the adapter field, and the other three are null.
     */
    public static ChatParams of(String value) {
        return new ChatParams(null, null, null, value);
    }
}
