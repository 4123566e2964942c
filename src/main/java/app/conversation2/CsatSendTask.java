/*
 * Sends the stored CsatResponse and int for the presenter's active conversation through its issue
 * manager. Any exception, including one thrown while resolving the conversation, is logged and not
 * rethrown, so a failed send leaves only the log entry.
 */
package app.conversation2;

import app.conversation3.CsatResponse;
import app.core2.BaseTask;

public final class CsatSendTask extends BaseTask {
    public CsatSendTask(ConversationPresenter screen, int taskType, CsatResponse csat) {
        this.screen = screen;
        this.taskType = taskType;
        this.csat = csat;
    }
    @Override
    public final void run() {
        try {
            screen.issueManager.sendCsat(screen.issueSession.getActiveConversation(), taskType, false, csat);
        } catch (Exception e) {
            com.helpshift.util.i_2.logError("Error sending csat response", e);
        }
    }
    public final ConversationPresenter screen;
    public final int taskType;
    public final CsatResponse csat;
}
