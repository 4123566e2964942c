package app.issue;

/**
 * Where a page of older messages starts: the conversation's creation time and the message id.
 */
public final class PreIssueFields {
    public final String title;
    public final String body;

    public PreIssueFields(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
