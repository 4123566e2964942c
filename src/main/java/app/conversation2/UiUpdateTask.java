/*
 * Runs one of four reply-screen updates chosen by taskType, each doing nothing when the presenter
 * has no reply view. Case 0 refreshes the screen after a pre-issue is created. Case 1 sets up the
 * options input for the last smart message. Case 2 scrolls the message list to its last row. Any
 * other value clears the message text field.
 */
package app.conversation2;

import android.view.View;
import android.widget.EditText;

import app.chat.ui.ReplyBoxView;
import app.chatui.MessagesAdapter;
import app.conversation3.OptionsInputMessage;
import app.core2.BaseTask;
import auth.AuthInfo;
import app.store.BackgroundTask;

// Class dedicated to UI updates
public final class UiUpdateTask extends BaseTask {
    public UiUpdateTask(ConversationPresenter screen, int taskType) {
        this.taskType = taskType;
        this.screen = screen;
    }
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                if (screen.quaraToView != null) {
                    com.helpshift.util.i_2.logDebug("Preissue creation success. Handling on UI.", null, null);
                    screen.conversationController.session.invalidate();
                    screen.loadConversation();
                    // The first message is filed: the reply box shows.
                    screen.refreshReplyBoxVisibility();
                    // The adapter is notified only after loadConversation and
                    // refreshReplyBoxVisibility have run.
                    MessagesAdapter adapter = screen.quaraToView.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ConversationPresenter presenter = screen;
                    // The resolution UI is posted when the screen is inactive and the active
                    // conversation is still a pre-issue.
                    if (!presenter.active && presenter.issueSession.getActiveConversation().isPreissue()) {
                        screen.postShowResolution(true);
                    }
                    // The network error footer is hidden regardless of connection state, since
                    // this case follows a successful creation.
                    screen.quaraToView.networkErrorFooter.setVisibility(View.GONE);
                    // The action row and the clear button change only for conversations of type
                    // "issue"; putting the constant first makes a null type simply not match.
                    if ("issue".equals(screen.issueSession.getActiveConversation().type)) {
                        screen.actionRow.setVisible(true);
                        screen.updateClearButton();
                    }
                }   
                break;
            case 1:
                ConversationPresenter presenter2 = screen;
                if (presenter2.quaraToView != null) {
                    presenter2.actionRow.setVisible(false);
                    // lastSmartMessage must be an OptionsInputMessage or the cast throws. Kind 1 hides
                    // the reply box and pads the list bottom by a value computed from 12. Any
                    // other kind builds search results and submits background task 5.
                    OptionsInputMessage card = (OptionsInputMessage)presenter2.lastSmartMessage;
                    if (card.options.position == 1) {
                        ReplyBoxView quaraToView = presenter2.quaraToView;
                        quaraToView.hideReplyBox();
                        quaraToView.updateEditTextStyle();
                        int paddingBottom = (int)com.helpshift.util.b_2.dpToPx(quaraToView.context, 12.0f);
                        quaraToView.listView.setPadding(0, 0, 0, paddingBottom);
                    } else {
                        // The new SearchResults becomes the presenter's viewListener before
                        // background task 5 is posted, so it is already set when that task is
                        // queued.
                        presenter2.viewListener = new SearchResults(presenter2.dispatcher, card, presenter2);
                        AuthInfo chat = presenter2.dispatcher;
                        BackgroundTask task = new BackgroundTask(presenter2, card, 5);
                        chat.post(task);
                    }
                }
                break;
            case 2:
                if (screen.quaraToView != null) {
                    ReplyBoxView quaraToView0 = screen.quaraToView;
                    if (quaraToView0.adapter != null) {
                        int itemCount = quaraToView0.adapter.getItemCount();
                        if (itemCount > 0) {
                            // itemCount - 1 is the last row; the itemCount check keeps an empty
                            // adapter from scrolling to -1.
                            quaraToView0.listView.scrollToPosition(itemCount - 1);
                        }
                    }
                }   
                break;
            default:
                if (screen.quaraToView != null) {
                    screen.quaraToView.messageEditText.setText("");
                    EditText editText = screen.quaraToView.messageEditText;
                    // setSelection(length) puts the cursor at the end, which is position 0 for the
                    // cleared text.
                    editText.setSelection(editText.getText().length());
                }
        }
    }
    public final int taskType;
    public final ConversationPresenter screen;
}
