package app.controller;

/**
 * Hears whether the pre-issue that the first message started was created.
 */
public interface PreIssueCallback {
    void onPreIssueCreated(long conversationId);

    void onPreIssueFailed(Exception exception);
}
