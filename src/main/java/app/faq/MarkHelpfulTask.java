/*
 * Submits one FAQ vote in the background. On a retriable failure it queues the vote in the mark
 * store and asks the task manager for an FAQ retry before rethrowing.
 */
package app.faq;

import app.core2.BaseTask;
import app.error.AppException;
import app.error.ErrorCode2;
import app.sync.TaskType;

public final class MarkHelpfulTask extends BaseTask
{
    public final String publishId;
    public final boolean helpful;
    public final FaqRepository repository;

    public MarkHelpfulTask(FaqRepository repository, String publishId, boolean helpful)
    {
        this.repository = repository;
        this.publishId = publishId;
        this.helpful = helpful;
    }

    @Override
    public final void execute() throws AppException
    {
        try
        {
            repository.submitMark(publishId, helpful);
        }
        catch (AppException e)
        {
            // A NON_RETRIABLE failure is swallowed, so the vote is dropped. Any other failure is
            // stored under key_faq_mark_event for FaqRepository.onEvent to replay.
            if (e.errorCode != ErrorCode2.NON_RETRIABLE)
            {
                var markStore = repository.markStore;
                var faqMarkEvents = markStore.getFaqMarkEvents();
                faqMarkEvents.put(this.publishId, this.helpful);
                markStore.preferences.L("key_faq_mark_event", faqMarkEvents);

                repository.core.taskManager.enqueue(TaskType.FAQ, e.getCode());
                throw e;
            }
        }
    }
}
