/*
 * Tests how the sync dispatcher retries failed tasks with growing delays, and how an
 * authentication failure holds the conversation task while other tasks still run. Tasks are
 * registered per type and dispatched with a set of types; a failure leads to a delayed job on the
 * scheduler's executor queue. The helpers read the delay of the queued job and act out its firing:
 * they clear the queue, reset the scheduled flag and dispatch whatever is pending. As a result, no
 * real time passes during the tests.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.backoff.BackoffConfig;
import app.backoff.BackoffState;
import app.error.AppException;
import app.error.ErrorCode2;
import app.storage.DownloadComponent;

import com.google.android.material.internal.b0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scheduler.TaskScheduler;

@RunWith(RobolectricTestRunner.class)
public class SyncDispatcherTest {
    private final TaskScheduler scheduler = new TaskScheduler();
    private final BackoffState backoff = new BackoffState(new BackoffConfig());
    private SyncDispatcher dispatcher;
    private final List<String> ran = new ArrayList<>();

    @Before
    public void start() {
        DownloadComponent component = new DownloadComponent(RuntimeEnvironment.getApplication(), "api-key", "example.test", "app_id");
        dispatcher = new SyncDispatcher(scheduler, component, new b0_2(backoff));
    }

    /**
     * Returns the remaining delay, in milliseconds, of the job at the head of the executor queue,
     * or -1 when nothing is queued.
     */
    private long scheduledDelay() {
        Delayed next = (Delayed) scheduler.executor.getQueue().peek();
        return next == null ? -1 : next.getDelay(TimeUnit.MILLISECONDS);
    }

    /**
     * The queue is emptied and the scheduled flag cleared first, so that a failing dispatch can
     * schedule a new job. Dispatch then gets a copy of pending rather than the set itself.
     */
    private void runScheduled() {
        scheduler.executor.getQueue().clear();
        dispatcher.scheduled.set(false);
        dispatcher.dispatch(new LinkedHashSet<>(dispatcher.pending));
    }

    @Test
    public void failuresRetryLaterAndLaterUntilOneSucceeds() {
        // The counter makes the task fail on its first two runs and succeed on the third.
        final int[] failures = {2};
        dispatcher.register(TaskType.FAQ, type -> {
            ran.add("faq");
            if (failures[0]-- > 0) {
                throw AppException.wrap(null, ErrorCode2.SERVER_ERROR, null);
            }
        });
        // Enqueueing with code 0 schedules the first attempt 5 to 15 seconds ahead.
        dispatcher.enqueue(TaskType.FAQ, 0);
        long first = scheduledDelay();
        assertTrue(first >= 5000 && first <= 15000);
        runScheduled();
        long second = scheduledDelay();
        // The accepted range is twice the first one, which shows that the delay grows after a
        // failure.
        assertTrue(second >= 10000 && second <= 30000);
        runScheduled();
        runScheduled();
        // Two failures and one success give three runs. After the success nothing is queued, and
        // the backoff delay is back at its initial value.
        assertEquals(3, ran.size());
        assertEquals(-1, scheduledDelay());
        assertEquals(backoff.initialDelayMillis, backoff.currentDelayMillis);
        dispatcher.register(TaskType.CONFIG, type -> {
            throw AppException.wrap(null, ErrorCode2.NON_RETRIABLE, null);
        });
        dispatcher.dispatch(new LinkedHashSet<>(Arrays.asList(TaskType.CONFIG)));
        // A non-retriable error schedules no retry.
        assertEquals(-1, scheduledDelay());
    }

    @Test
    public void authFailureHoldsTheUserTasksButNotTheOthers() {
        dispatcher.register(TaskType.CONVERSATION, type -> {
            ran.add("conversation");
            throw AppException.wrap(null, ErrorCode2.INVALID_AUTH_TOKEN, null);
        });
        dispatcher.register(TaskType.FAQ, type -> ran.add("faq"));
        dispatcher.dispatch(new LinkedHashSet<>(Arrays.asList(TaskType.CONVERSATION, TaskType.FAQ)));
        assertFalse(dispatcher.authValid);
        // While auth is invalid, enqueueing the conversation task with the invalid-token code
        // schedules nothing.
        dispatcher.enqueue(TaskType.CONVERSATION, ErrorCode2.INVALID_AUTH_TOKEN.code);
        assertEquals(-1, scheduledDelay());
        dispatcher.dispatch(new LinkedHashSet<>(Arrays.asList(TaskType.CONVERSATION, TaskType.FAQ)));
        // In the second dispatch only the FAQ task runs. That gives one conversation entry and two
        // FAQ entries, and the held conversation type stays in pending.
        assertEquals(Arrays.asList("conversation", "faq", "faq"), ran);
        assertTrue(dispatcher.pending.contains(TaskType.CONVERSATION));
    }
}
