/*
 * Runs one of five list or field updates chosen by taskType, with payload and payload2 cast per
 * case. Case 0 replaces the options adapter's items with filtered entries for a SearchResults
 * screen. Case 1 sends an uploaded ImageMessage for the presenter's conversation. Case 2 removes
 * messages from a MessageTimeline and repairs separators around each gap. Case 3 sets a
 * NewConversationPresenter's name field. Any other value forwards an AppException's error code to
 * the new-conversation view. Wrong payload types throw ClassCastException.
 */
package app.conversation2;

import java.util.List;

import adapters.OptionsAdapter;
import app.chat.ui.ReplyBoxView;
import app.conversation3.ImageMessage;
import app.conversation3.MessageRecord;
import app.core2.BaseTask;
import app.error.AppException;
import app.model2.KeyValuePair;

public final class ListUpdateTask extends BaseTask {
    public ListUpdateTask(Object payload, Object payload2, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
        this.payload2 = payload2;
    }
    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // Update Lists
                ConversationPresenter screen = ((SearchResults)payload).screen;
                if (screen != null) {
                    List<KeyValuePair> newItems = (List<KeyValuePair>)payload2;
                    ReplyBoxView quaraToView = screen.quaraToView;
                    // Without an inputHelper adapter there is nothing to fill, so the list is
                    // neither shown nor updated.
                    if (quaraToView.inputHelper != null) {
                        quaraToView.showMessageList();
                        OptionsAdapter inputHelper = quaraToView.inputHelper;
                        // Clearing and then adding replaces the contents in place, keeping the
                        // adapter's own list instance.
                        inputHelper.items.clear();
                        inputHelper.items.addAll(newItems);
                        inputHelper.d();
                    }
                }   
                break;
            case 1:
                // Handle image upload result
                ImageMessage msg = (ImageMessage)payload2;
                try {
                    ConversationPresenter presenter = (ConversationPresenter)payload;
                    presenter.issueManager.sendMessage(presenter.issueSession.getActiveConversation(), msg.attachment.category, msg, true);
                } catch (AppException thex) {
                    ConversationPresenter.onUploadResult(((ConversationPresenter)payload), thex);
                    throw thex;
                }
                ConversationPresenter presenter = (ConversationPresenter)payload;
                // After a successful send, the resolution UI is shown unless quaraToHidden is set.
                presenter.postShowResolution( ! presenter.quaraToHidden);
                break;
            case 2:
                boolean dirty = false;
                List<MessageRecord> messages = (List<MessageRecord>)payload2;
                int index = 0;
                while (index < messages.size()) {
                    MessageRecord msg0 = messages.get(index);
                    MessageTimeline timeline = (MessageTimeline)payload;
                    // Messages not present in the timeline (indexOf returns -1) are skipped.
                    int target = timeline.items.indexOf(msg0);
                    if (target != -1) {
                        // Removing index target shifts the next item into target. The row above
                        // the gap, target - 1, is then revisited, and computeChangedRange is
                        // called for target - 1 to target + 1; for example, removing index 5
                        // revisits row 4 and passes 4 and 6.
                        timeline.items.remove(target);
                        timeline.updateSeparatorAt(target - 1);
                        
                        timeline = (MessageTimeline)payload;
                        timeline.computeChangedRange(timeline.items, (target - 1), (target + 1));
                        dirty = true;
                    }
                    ++index;
                }
                // Layout dispatch and the resolution refresh run once after the loop, and only if
                // at least one message was removed.
                if (dirty) {
                    ((MessageTimeline)payload).dispatchPendingLayout();
                    ConversationPresenter timelinePresenter = ((MessageTimeline)payload).presenter;
                    if (timelinePresenter != null) {
                        timelinePresenter.updateResolutionState();
                    }
                }   
                break;
            case 3:
                // Update the field only when its text changed
                String title = (String)payload2;
                // The comparison avoids a setText, which would fire the field's text listeners
                // again, when the text is already equal.
                if ( ! ((NewConversationPresenter)payload).nameField.getText().equals(title)) {
                    ((NewConversationPresenter)payload).nameField.setText(title);
                }
                break;
            default:
                Exception exp = (Exception)payload2;
                NewConversationPresenter view;
                // Only an AppException reaches the view, and other exceptions are ignored; if the
                // view reference yields null, nothing is shown.
                if (exp instanceof AppException) {
                    AppException appException = (AppException)exp;
                    view = ((NewConversationPresenter)payload);
                    NewConversationView errorView = view.view.get();
                    if (errorView != null) {
                        errorView.onError(appException.errorCode);
                    }
                }
        }
    }
    public final Object payload;
    public final Object payload2;
    public final int taskType;
}
