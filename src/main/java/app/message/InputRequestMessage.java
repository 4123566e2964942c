package app.message;

import app.conversation3.ReviewRateClickListener;
import app.conversation3.SessionKey;
import app.input.InputSpec;

/**
 * The bot's message that asks the person for a value of one kind (inputSpec); the reply box checks
 * the answer before it is sent.
 */
public final class InputRequestMessage extends ReviewRateClickListener {
    public InputSpec inputSpec;
    public boolean answered;

    public InputRequestMessage(String serverId, String text, String createdAt, long timestamp, SessionKey author, InputSpec inputSpec) {
        super(serverId, text, createdAt, timestamp, author, 29);
        this.inputSpec = inputSpec;
    }

    public InputRequestMessage(InputRequestMessage other) {
        super(other);
        this.inputSpec = other.inputSpec;
        this.answered = other.answered;
    }

    @Override
    public Object a() {
        return new InputRequestMessage(this);
    }
}
