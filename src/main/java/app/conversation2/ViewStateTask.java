/*
 * Runs one of five connectivity view updates chosen by taskType. Case 0 marks the connection
 * restored, updates the send state and hides the network error footer. Case 1 handles lost
 * connectivity. Case 2 refreshes the chat session's presenter. Case 3 hides the error footer. Any
 * other value shows the network error. Each step that touches the reply view first checks that it
 * exists.
 */
package app.conversation2;

import android.view.View;

import app.chat.ui.ChatSessionImpl;
import app.chat.ui.ReplyBoxCallbacks;
import app.conversation3.MessageRecord;
import app.conversation3.TextMessage;
import app.core2.BaseTask;

public final class ViewStateTask extends BaseTask {
    public ViewStateTask(ConversationPresenter screen, int taskType) {
        this.taskType = taskType;
        this.screen = screen;
    }
    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // Handle internet
                ConversationPresenter presenter = (ConversationPresenter)screen;
                presenter.hasInternet = true;
                if (presenter.quaraToView != null) {
                    presenter.updateSendState();
                    presenter.quaraToView.networkErrorFooter.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Handle no internet
                screen.postShowResolution(false);
                if (screen.quaraToView != null) {
                    MessageTimeline messageManager = screen.messageManager;
                    MessageRecord msg = null;
                    if (messageManager.items.size() > 0) {
                        msg = (MessageRecord) messageManager.items.get(messageManager.items.size() - 1);
                    }
                    // Only a TextMessage in the last position that the server does not have yet
                    // gets state 1 (its row is drawn again as the message changes). An empty list
                    // leaves msg null, which instanceof rejects.
                    if (msg instanceof TextMessage && msg.serverId == null) {
                        ((TextMessage)msg).setState(1);
                    }
                    // The error is shown only while hasInternet is false, so after case 0 has set
                    // it the footer stays hidden.
                    if ( ! screen.hasInternet) {
                        screen.quaraToView.showNetworkError(1);
                    }
                }   
                break;
            case 2:
                if (screen.quaraToView != null) {
                    ReplyBoxCallbacks callbacks = screen.quaraToView.callbacks;
                    if (callbacks != null) {
                        ((ChatSessionImpl)callbacks).presenter.refreshView();
                    }
                }
                break;
            case 3:
                if (screen.quaraToView != null) {
                    screen.quaraToView.networkErrorFooter.setVisibility(View.GONE);
                }
                break;
            default:
                if (screen.quaraToView != null) {
                    screen.quaraToView.showNetworkError(1);
                }
        }
    }
    public final int taskType;
    public final ConversationPresenter screen;
}
