package app.chat.ui2;

import android.view.View;

import app.chat.ui.ChatSessionImpl;
import app.conversation2.ConversationPresenter;
import app.conversation.model.Conversation;
import app.conversation3.CsatMessage;
import app.conversation3.CsatResponse;
import app.conversation3.CsatResponseMessage;
import app.conversation3.SessionKey;
import app.csat.CsatListener;
import app.model2.FaqSection;
import app.storage.DownloadComponent;
import app.time.TimeUtil;
import app.time.TimeUtils;

import java.util.Collections;

/**
 * Holds either four string values or the objects of one CSAT binding.
 */
public final class ChatParams implements CsatListener {
    /**
     * Which constructor ran decides the runtime types: four strings, or the adapter, holder,
     * section and message of one CSAT binding. Readers must cast accordingly.
     */
    public final Object holder;
    public final Object conversation;
    public final Object message;
    public final Object adapter;

    public ChatParams(String key, String label, String value, String family) {
        this.holder = key;
        this.conversation = label;
        this.message = value;
        this.adapter = family;
    }

    public ChatParams(CsatAdapter adapter, CsatViewHolder holder, FaqSection section, CsatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.conversation = section;
        this.message = message;
    }

    /**
     * value lands in the adapter field, and the other three are null.
     */
    public static ChatParams of(String value) {
        return new ChatParams((String) null, null, null, value);
    }

    /**
     * The person rated the bot's survey: the row shows the rating's label in place of the survey,
     * and the rating goes to the server as the bot's survey answer.
     */
    @Override
    public final void onCsatSubmitted(int rating, String feedback) {
        CsatViewHolder row = showRating(rating);
        CsatAdapter csatAdapter = (CsatAdapter) adapter;
        if (csatAdapter.controller != null && csatAdapter.controller.host != null) {
            ConversationPresenter presenter = ((ChatSessionImpl) csatAdapter.controller.host).presenter;
            String label = row.selectedRatingText.getText().toString();
            ((CsatMessage) message).rating = rating;
            presenter.dispatcher.runSerial(() -> {
                // the survey keeps its rating, so it shows answered when the chat opens again
                ((CsatMessage) message).persist();
                // The answer shows as the person's row under the survey, sent once the server has the rating.
                Conversation conversation = presenter.issueSession.getConversation();
                long now = TimeUtil.currentTime((DownloadComponent) presenter.issueManager.component);
                CsatResponseMessage answer = new CsatResponseMessage(label, TimeUtils.format(now), now, new SessionKey("mobile", "", 4), rating);
                answer.sendState = 3;
                presenter.issueManager.addMessage(conversation, answer);
                presenter.uiRunner.runOnUi(() -> presenter.addAll(Collections.singletonList(answer)));
                new app.store.BackgroundTask(presenter, new CsatResponse(rating, feedback), 6).run();
                answer.setState(conversation.ratingState == 3 ? 4 : 1);
            });
        }
    }

    /** The row shows the rating, and its label in place of the survey's controls. */
    public final CsatViewHolder showRating(int rating) {
        CsatViewHolder row = (CsatViewHolder) holder;
        FaqSection section = (FaqSection) conversation;
        row.csatView.ratingBar.setRating(rating);
        row.csatView.ratingBar.setIsIndicator(true);
        row.csatView.sendButton.setVisibility(View.GONE);
        row.likeMessageText.setVisibility(View.GONE);
        row.dislikeMessageText.setVisibility(View.GONE);
        row.selectedRatingText.setText(section.items.size() >= rating && rating > 0 ? section.items.get(rating - 1).key : String.valueOf(rating));
        row.selectedRatingText.setVisibility(View.VISIBLE);
        return row;
    }
}
