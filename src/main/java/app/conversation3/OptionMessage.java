package app.conversation3;

import app.model2.SectionWithItems;

/**
 * The person's answer to a question with options: the question (its kind and options) and the
 * options to search in.
 */
public final class OptionMessage extends TextMessage {
    public final Question question;
    public final SectionWithItems searchIndex;

    /** The question answered: kind 1 is a pick from a list. */
    public static final class Question {
        public final int kind;
        public final java.util.List<app.model2.KeyValuePair> options;

        public Question(int kind, java.util.List<app.model2.KeyValuePair> options) {
            this.kind = kind;
            this.options = options;
        }
    }

    public OptionMessage(String text, String createdAt, long timestamp, SessionKey author, Question question, SectionWithItems searchIndex) {
        super(text, createdAt, timestamp, author, 9);
        this.question = question;
        this.searchIndex = searchIndex;
    }

    public OptionMessage(OptionMessage other) {
        super(other);
        this.question = other.question;
        this.searchIndex = other.searchIndex;
    }

    @Override
    public Object a() {
        return new OptionMessage(this);
    }

    @Override
    public OptionMessage copyMessage() {
        return new OptionMessage(this);
    }
}
