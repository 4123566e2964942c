package app.conversationdm;

import java.util.concurrent.atomic.AtomicInteger;

import app.conversation.data.ConversationSnapshot;
import app.sync.DispatchTask;
import app.sync.TaskType;
import auth.AuthInfo;

/**
 * Asks the server for the conversations' news while the chat shows them (holder): at once and
 * then every INTERVAL_MILLIS, the conversation sync runs through the sync dispatcher, whose merge
 * brings the agent's replies to the open chat. A stop turns a poll already queued into nothing.
 */
public final class ConversationPoller {
    public static final long INTERVAL_MILLIS = 5000L;
    public final AuthInfo scheduler;
    public final AtomicInteger generation = new AtomicInteger();
    public ConversationSnapshot holder;
    public Runnable pollTask;

    public ConversationPoller(AuthInfo scheduler) {
        this.scheduler = scheduler;
    }

    public final synchronized void start(ConversationSnapshot holder) {
        stop();
        this.holder = holder;
        int polling = generation.get();
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (generation.get() == polling) {
                    scheduler.runSerial(new DispatchTask(scheduler.taskManager, TaskType.CONVERSATION, 0));
                    scheduler.runDelayed(this, INTERVAL_MILLIS);
                }
            }
        };
        scheduler.runOnUi(pollTask);
    }

    public final synchronized void stop() {
        if (holder != null) {
            generation.incrementAndGet();
            holder = null;
        }
        scheduler.remove(pollTask);
    }
}
