/*
 * Validates and sends the reply box text, or collapses the sheet and closes search, depending on
 * mode. In mode 0 the text goes one of three ways. A message sent before an issue is filed must
 * meet the minimum length and may start a pre-issue. A reply to a pending bot input request must
 * pass the check for its keyboard type and goes to the bot. Anything else is sent as a normal
 * message. Each send posts a UI update to the UI thread before queuing its work serially.
 */
package app.chat.ui;

import android.view.View;

import app.conversation.model.Conversation;
import app.conversation.registry.ConversationRegistry;
import app.conversation2.ConversationPresenter;
import app.conversation2.UiUpdateTask;
import app.format.DateFormatHelper;
import app.input.InputSpec;
import app.message.InputRequestMessage;
import app.conversation3.MessageRecord;
import app.messaging.BotReplyTask;
import app.state.ConversationState;
import app.store.BackgroundTask;
import app.ui.util.AppUtils2;

import java.text.ParseException;
import java.util.regex.Pattern;

final public class SubmitClickListener implements View.OnClickListener {
    public final ReplyBoxView owner;
    public final int mode;

    public SubmitClickListener(ReplyBoxView owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        ReplyBoxCallbacks gc;

        switch (mode) {
            case 0:
                if (owner.callbacks != null) {
                    gc = owner.callbacks;
                    ConversationPresenter presenter = ((ChatSessionImpl)gc).presenter;
                    String text = presenter.replyBox.replyInput.getText().toString();
                    // Blank or whitespace-only input is ignored without any error.
                    if (!AppUtils2.isBlank(text)) {
                        ConversationState state = presenter.conversationState;
                        boolean valid = true;
                        state.setUserEngaged(true);
                        String message = text.trim();
                        presenter.resetReplyState();
                        Conversation conversation = presenter.conversationProvider.getActiveConversation();
                        if (!ConversationRegistry.isIssueFiled(conversation)) {
                            // The length is counted in code points, so an emoji stored as a
                            // surrogate pair counts as one. With a minimum of 10, a nine code
                            // point message shows error 1 and stops.
                            if (message.codePointCount(0, message.length()) < presenter.appConfig.getMinDescriptionLength()) {
                                presenter.replyBox.showInputError(1);
                                return;
                            }
                            // With a blank preIssueId, the message is shown as pending and used to
                            // create the pre-issue instead of being sent normally.
                            if (AppUtils2.isBlank(conversation.preIssueId)) {
                                presenter.domain.runOnUiThread(new UiUpdateTask(presenter, 3));
                                com.helpshift.util.i_2.logDebug("Trigger preissue creation via Conversational flow", null,
                                        null);
                                Conversation activeConversation = presenter.conversationProvider.getActiveConversation();
                                presenter.showPendingUserMessage(activeConversation, message, null);
                                presenter.createPreIssue(activeConversation, message, null);
                                return;
                            }
                        }
                        if (presenter.awaitingBotInput) {
                            MessageRecord lastMessage = presenter.lastBotMessage;
                            if (lastMessage instanceof InputRequestMessage) {
                                InputRequestMessage request = (InputRequestMessage)lastMessage;
                                InputSpec input = request.inputSpec;
                                // Any keyboard type other than 2, 3 or 4 accepts the text as it
                                // is.
                                int keyboardType = input.keyboardType;
                                // 2: email, 3: number, 4: date
                                if (keyboardType != 2) {
                                    if (keyboardType != 3) {
                                        if (keyboardType == 4) {
                                            try {
                                                // A date is valid only if it parses with the same
                                                // pattern the date tap in ComposerClickListener
                                                // reads, using the input's own locale provider.
                                                DateFormatHelper.forPattern("EEEE, MMMM dd, yyyy",
                                                        input.platform.localeProvider.getLocale()).parse(message.trim());
                                            } catch (ParseException e) {
                                                valid = false;
                                            }
                                        }
                                    } else if (!AppUtils2.isBlank(message)) {
                                        // Both patterns are compiled on first use and cached in
                                        // static fields for later submissions.
                                        if (com.helpshift.util.b_2.numberPattern == null) {
                                            // Accepts an optional leading plus, digits from any
                                            // script and one optional decimal part, so +12.5
                                            // passes while 1,000 and 1.2.3 fail.
                                            com.helpshift.util.b_2.numberPattern = Pattern.compile("^[+]?\\p{N}+(\\.\\p{N}+)?$");
                                        }
                                        valid = com.helpshift.util.b_2.numberPattern.matcher(message).matches();
                                    } else {
                                        valid = false;
                                    }
                                } else if (message != null) {
                                    if (com.helpshift.util.b_2.emailPattern == null) {
                                        com.helpshift.util.b_2.emailPattern = Pattern.compile("(?i)^[\\p{L}\\p{N}\\p{M}\\p{S}\\p{Po}A-Z0-9._%'-]{1,64}(\\+.*)?@[\\p{L}\\p{M}\\p{N}\\p{S}A-Z0-9'.-]{1,246}\\.[\\p{L}\\p{M}\\p{N}\\p{S}A-Z]{2,8}[^\\s]*$");
                                    }
                                    valid = com.helpshift.util.b_2.emailPattern.matcher(message.trim()).matches();
                                } else {
                                    valid = false;
                                }
                                // A failed check shows the error for that keyboard type and sends
                                // nothing.
                                if (!valid) {
                                    presenter.replyBox.showInputError(input.keyboardType);
                                    return;
                                }
                                presenter.replyBox.errorText.setVisibility(View.GONE);
                                // On success the error is hidden and the bot input state cleared
                                // before the reply is queued together with the request it answers.
                                presenter.clearBotInputState();
                                presenter.domain.runOnUiThread(new UiUpdateTask(presenter, 3));
                                presenter.domain.runSerial(new BotReplyTask(presenter, message, request, 3));
                                return;
                            }
                        }
                        presenter.domain.runOnUiThread(new UiUpdateTask(presenter, 3));
                        presenter.domain.runSerial(new BackgroundTask(presenter, message, 7));
                    }
                }
                return;
            default:
                // State 4 is collapsed, and the search input is closed after the sheet is told to
                // collapse.
                owner.bottomSheetBehavior.setState(4);
                owner.closeSearchInput();
        }
    }
}
