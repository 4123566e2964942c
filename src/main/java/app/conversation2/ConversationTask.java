/*
 * Runs one of three UI actions chosen by taskType, casting the untyped payload to the type that
 * action needs. Case 0 takes SearchResults and hides the reply box's secondary icon. Case 1 takes
 * a MessageTimeline and inserts separator rows above its first item. Any other value takes a
 * SetupController and starts the support flow on its host activity. A payload of the wrong type
 * for its taskType throws ClassCastException.
 */
package app.conversation2;

import java.util.ArrayList;
import java.util.HashMap;

import android.view.View;

import app.chat.ui.ReplyBoxView;
import app.conversation3.MessageRecord;
import app.conversation3.SystemMessage;
import app.core2.BaseTask;
import app.controller.FlowController;
import app.ui.SupportActivity;

public final class ConversationTask extends BaseTask {
    public ConversationTask(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }
    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // Hide Icon
                ConversationPresenter presenter = ((SearchResults)payload).screen;
                if (presenter != null) {
                    ReplyBoxView quaraToView1 = presenter.quaraToView;
                    if (quaraToView1.secondaryShowIcon.isShown()) {
                        quaraToView1.secondaryShowIcon.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                // Handle load tail separators
                if (((MessageTimeline)payload).items.size() != 0) {
                    MessageRecord tail = (MessageRecord) ((MessageTimeline)payload).items.get(0);
                    // A SystemMessage at the top gets no separators.
                    if (!(tail instanceof SystemMessage)) {
                        MessageTimeline timeline = (MessageTimeline)payload;
                        boolean showInfo = timeline.taskRunner.settings.getBoolean("showConversationInfoScreen");
                        
                        // Separators are built with no earlier message (null), the first item and
                        // the flag true. They are inserted at index 0 so they sit above that item,
                        // and the presenter is then notified with start 0 and the separator count.
                        ArrayList separators = timeline.buildSeparators(null, tail, true, showInfo);
                        if ( ! com.helpshift.util.q_2.e(separators)) {
                            timeline = (MessageTimeline)payload;
                            timeline.items.addAll(0, separators);
                            ConversationPresenter presenter3 = ((MessageTimeline)payload).presenter;
                            if (presenter3 != null) {
                                presenter3.notifyItemChanged(0, separators.size());
                            }
                        }
                    }
                }   
                break;
            default:
                // Handle setup complete
                if (((SetupController)payload).host != null) {
                    com.helpshift.util.i_2.logDebug("Handling setup complete.", null, null);
                    SupportActivity activity = (SupportActivity) ((SetupController)payload).host;
                    FlowController flowController = activity.supportController;
                    // The flow is started with an empty argument map.
                    flowController.start(new HashMap<>());
                }
        }  
    }
    public final Object payload;
    public final int taskType;
}
