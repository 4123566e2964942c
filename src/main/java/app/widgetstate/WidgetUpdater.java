package app.widgetstate;

import app.chatui.MessagesAdapter;
import app.conversation.manager.ChatSession;
import app.conversation.model.Conversation;
import app.conversation.model2.ConversationStatus;
import app.settings.SettingsProvider;
import app.viewstate.FooterState;

import observable.ResolutionView;

/** Works out, from a conversation's state, what the chat's footer and resolution question show. */
public final class WidgetUpdater {
    public final SettingsProvider config;
    public final ChatSession controller;

    public WidgetUpdater(SettingsProvider config, ChatSession controller) {
        this.config = config;
        this.controller = controller;
    }

    /**
     * An ended conversation shows the rating while it is unrated and the agent's answer was
     * accepted or it was closed, else the ended footer; a conversation that goes on shows none.
     */
    public final void updateFooter(FooterState footer, Conversation conversation, boolean conversationViewAllowed) {
        int state;
        if (!conversation.isEnded()) {
            state = MessagesAdapter.FOOTER_NONE;
        } else if (conversation.ratingState == 0 && (conversation.status == ConversationStatus.RESOLUTION_ACCEPTED
                || conversation.status == ConversationStatus.CLOSED)) {
            state = MessagesAdapter.FOOTER_CSAT;
        } else {
            state = MessagesAdapter.FOOTER_ENDED;
        }
        if (footer.value != state) {
            footer.setValue(state);
        }
    }

    /** The answer buttons show while the agent asks whether the conversation is solved. */
    public final void updateConfirmationWidget(ResolutionView widget, Conversation conversation) {
        widget.setVisible(conversation.isResolutionRequested() && config.isResolutionQuestionEnabled());
    }
}
