package app.conversation3;

import app.model2.SectionWithItems;

/**
 * The person's answer to a question with options: the question (its kind and options) and the
 * options to search in.
 */
public final class OptionMessage extends TextMessage {
    public final Question question;
    public final SectionWithItems searchIndex;
    /** The question's id, and the option picked (null when the person skipped the question). */
    public final String refers;
    public final app.model2.KeyValuePair selection;

    /** The question answered: kind 1 is a pick from a list. */
    public static final class Question {
        public final int kind;
        public final java.util.List<app.model2.KeyValuePair> options;

        public Question(int kind, java.util.List<app.model2.KeyValuePair> options) {
            this.kind = kind;
            this.options = options;
        }
    }

    public OptionMessage(String text, String createdAt, long timestamp, SessionKey author, Question question, SectionWithItems searchIndex,
                         String refers, app.model2.KeyValuePair selection) {
        super(text, createdAt, timestamp, author, 9);
        this.question = question;
        this.searchIndex = searchIndex;
        this.refers = refers;
        this.selection = selection;
    }

    public OptionMessage(OptionMessage other) {
        super(other);
        this.question = other.question;
        this.searchIndex = other.searchIndex;
        this.refers = other.refers;
        this.selection = other.selection;
    }

    /** The answer names the option's data and whether the question was skipped. */
    @Override
    public java.util.HashMap<String, String> createParams() {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("option_data", selection == null ? "" : selection.value);
        params.put("skipped", String.valueOf(selection == null));
        return params;
    }

    @Override
    public String getRefers() {
        return refers;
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
