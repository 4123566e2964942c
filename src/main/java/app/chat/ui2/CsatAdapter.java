/*
 * Inflates and binds the admin satisfaction-survey row. createViewHolder builds a CsatViewHolder
 * on the survey layout, and bindViewHolder fills it from a CsatMessage only when the row's tag
 * differs from the message's server id. Each fresh fill resets the rating controls and labels the
 * two ends of the scale from the first and last items of the message's FaqSection. It also
 * attaches a new ChatParams as the survey listener, which on submit shows the chosen label and
 * sends the rating. A message that already has a rating is redrawn straight into its answered
 * state.
 */
package app.chat.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.conversation3.CsatMessage;
import app.conversation3.MessageRecord;
import app.model2.FaqSection;
import app.model2.ResourceKey;

import java.util.List;

/**
 * Renders the CSAT.
 */
public final class CsatAdapter extends MessageRenderer {
    /**
     * Kept under its own name so that CsatViewHolder's constructor can read the context it builds
     * the feedback button's background from.
     */
    public final Context context2;

    public CsatAdapter(final Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(RecyclerView parent) {
        // Inflates against the parent's context without attaching, as RecyclerView expects. The
        // list attaches the holder's view itself later.
        final View view_3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__admin_csat_message, parent, false);
        return new CsatViewHolder(this, view_3);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, final MessageRecord message_) {
        // Both casts assume this renderer is only ever given survey rows and CsatMessage records.
        final CsatViewHolder holder = (CsatViewHolder) viewHolder;
        final CsatMessage message = (CsatMessage) message_;

        // Only a message id different from the one the holder shows resets and fills it; binding
        // the same id to the same holder again changes nothing.
        if (!String.valueOf(message.serverId).equals(holder.itemView.getTag())) {
            holder.itemView.setTag(String.valueOf(message.serverId));
            // set initial state
            holder.csatView.sendButton.setVisibility(View.GONE);
            holder.csatView.ratingBar.setRating(0);
            holder.csatView.ratingBar.setIsIndicator(false);
            holder.likeMessageText.setVisibility(View.VISIBLE);
            holder.dislikeMessageText.setVisibility(View.VISIBLE);
            holder.selectedRatingText.setVisibility(View.GONE);

            holder.botMessageText.setText(message.text);
            final FaqSection faqSection = message.faqSection;
            final List<ResourceKey> items = faqSection.items;
            final int csatCount = items.size();
            // With an empty item list, both end labels keep whatever text the layout or an earlier
            // bind left in them. With a single item, both ends show that same key.
            if (csatCount > 0) {
                final String dislikeText = items.get(0).key;
                final String likeText = items.get(csatCount - 1).key;
                holder.dislikeMessageText.setText(dislikeText);
                holder.likeMessageText.setText(likeText);
            }
            holder.sendFeedbackButton.setText(faqSection.heading);
            holder.newConversationButton.setText(faqSection.footer);
            // A fresh ChatParams per fill ties the survey callbacks to this holder, section and
            // message. A recycled row therefore reports to the message it now shows.
            final ChatParams chatParams = new ChatParams(this, holder, faqSection, message);
            holder.csatView.setAdminCSATBotListener(chatParams);
            // A stored rating above 0 replays showRating. For example, rating 4 with five items
            // shows the fourth item's key, and rating 7 with five items shows "7".
            if (message.rating > 0) {
                chatParams.showRating(message.rating);
            }
            holder.newConversationButton.setOnClickListener(new d1.n_2(this, message, 2));
            // These views are hidden or shown here according to the section's visibility.
            if (!message.faqSection.visible) {
                holder.bottomSeparator.setVisibility(View.GONE);
                holder.newConversationButton.setVisibility(View.GONE);
            } else {
                holder.bottomSeparator.setVisibility(View.VISIBLE);
                holder.newConversationButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
