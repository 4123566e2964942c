/*
 * Applies loaded data to the conversation UI, with one action per taskType. Case 0 prepends an
 * older page of messages plus separators to the timeline and keeps the presenter and list in step.
 * Case 1 asks the issue manager to sync a conversation. Case 2 updates the new-conversation
 * prefill text. The default installs a new intent tree on the controller: it resets sectionMap and
 * collapses the sheet, then shows and logs the tree.
 */
package app.conversation2;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.ReplyBoxView;
import app.conversation.model.Conversation;
import app.conversation3.MessageRecord;
import app.core2.BaseTask;
import model.SmartIntentTree;

/**
 * screen and payload change meaning with taskType. 0 takes a MessageTimeline and a non-empty
 * message list, 1 a presenter and a conversation, 2 a NewConversationPresenter and text, and other
 * values a QuaraToController and a QuaraTo.
 */
public final class MessageLoadTask extends BaseTask {
    public MessageLoadTask(Object screen, Object payload, int taskType) {
        this.taskType = taskType;
        this.screen = screen;
        this.payload = payload;
    }
    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // Load and prepend messages
                List messages = (List) payload;
                // msg is the page's last element and msg2 the timeline's current first item, or
                // null for an empty timeline. Separators between them are built with the flag
                // false. An empty page would make get(size - 1) throw.
                MessageRecord msg = (MessageRecord) messages.get(messages.size() - 1);
                MessageRecord msg2 = ! com.helpshift.util.q_2.e(((MessageTimeline)screen).items) ? (MessageRecord)((MessageTimeline)screen).items.get(0) : null;
                boolean topScreen = ((MessageTimeline)screen).taskRunner.settings.getBoolean("showConversationInfoScreen");
                ArrayList separators = ((MessageTimeline)screen).buildSeparators(msg, msg2, false, topScreen);
                ((List) payload).addAll(separators);
                
                // The separators were appended to the payload list itself, so insertCount covers
                // page plus separators and the caller's list is changed; for example, 20 messages
                // and 1 separator give 21 rows inserted at 0.
                int insertCount = ((List) payload).size();
                ((MessageTimeline)screen).items.addAll(0, (List) payload);
                ConversationPresenter presenter = ((MessageTimeline)screen).presenter;
                if (presenter != null) {
                    presenter.notifyItemChanged(0, insertCount);
                    // The older rows go above: a list at its newest row stays there, as it follows new rows (addAll).
                    presenter.followNewestRow();
                }
                
                MessageTimeline timeline = (MessageTimeline)screen;
                // insertCount - 1 is the last inserted row, the one directly above the previous
                // first item. The boolean result decides whether a full pending layout is
                // dispatched.
                boolean needsPendingLayout = timeline.updateSeparatorAt(insertCount - 1);
                
                timeline = (MessageTimeline)screen;
                androidx.core.util.Pair range = timeline.computeChangedRange(timeline.items, insertCount - 1, insertCount + 1);
                // A full layout takes precedence; only when none is needed is a non-null changed
                // range reported as an insertion.
                if (needsPendingLayout) {
                    ((MessageTimeline)screen).dispatchPendingLayout();
                } else if (range != null) {
                    MessageTimeline timeline2 = (MessageTimeline)screen;
                    
                    int start = (Integer)range.first;
                    // The range is inclusive at both ends, so length is second - first + 1; for
                    // example, first 20 and second 22 give 3.
                    int length = ((Integer)range.second).intValue() - start + 1;
                    // The insert notice is skipped for a range starting at row 0, for an empty or
                    // reversed range, or when the range end is at or past the list size.
                    if (timeline2.presenter != null 
                            && start > 0 
                            && length > 0 
                            && ((Integer)range.second).intValue() < timeline2.items.size()) 
                    {
                        ReplyBoxView quaraToView = timeline2.presenter.quaraToView;
                        if (quaraToView != null) {
                            quaraToView.onItemsInserted(start, length);
                        }
                    }
                }   
                break;
            case 1:
                Conversation conversation = (Conversation)payload;
                // A null conversation is ignored.
                if (conversation != null) {
                    ((ConversationPresenter)screen).issueManager.syncConversation(conversation);
                }
                break;
            case 2:
                // Update the field only when its text changed
                if ( ! ((NewConversationPresenter)screen).prefillText.getText().equals((String)payload)) {
                    ((NewConversationPresenter)screen).prefillText.setText((String)payload);
                }
                break;
            default:
                // Handle intent packages
                QuaraToController controller = (QuaraToController)screen;
                SmartIntentTree intents = (SmartIntentTree)payload;
                controller.intentData = intents;
                controller.sectionMap = null;
                controller.setSheetExpanded(false);
                controller.showIntents(intents);
                controller.logIntentsShown(intents);
        }
    }
    public final Object screen;
    public final int taskType;
    public final Object payload;
}
