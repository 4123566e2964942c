/*
 * Dismisses a shown DelayedTask when its timed message arrives, but only while it is still the
 * manager's pending or extra task.
 */
package timer;

import android.os.Handler;
import android.os.Message;

import app.conversation.match.IssueManager;

/**
 * A shown item's time is up: it is dismissed (event 2, timeout).
 */
public final class MessageCallback implements Handler.Callback {
    public final IssueManager manager;

    public MessageCallback(IssueManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false leaves any other message code to the Handler.
        if (message.what != 0) {
            return false;
        }
        // The check and the cancel happen under the store lock, so pending and extra cannot change
        // between them.
        synchronized (manager.store) {
            DelayedTask task = (DelayedTask) message.obj;
            if (manager.pending == task || manager.extra == task) {
                manager.cancelTask(task, 2);
            }
        }
        return true;
    }
}
