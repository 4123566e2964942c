/*
 * Looks up the survey row's views once and gives the send-feedback button a bordered background
 * built from theme attributes. The bordered button drawable is cast to GradientDrawable and given
 * a stroke in the accent colour and a fill in the footer prompt background colour. It is then
 * wrapped in an InsetDrawable, and that wrapper becomes the button background.
 */
package app.chat.ui2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.widget.AdminCSATBotView;
import com.helpshift.views.HSButton;
import com.helpshift.views.HSTextView;

/**
 * View holder for the admin CSAT message.
 */
public final class CsatViewHolder extends RecyclerView.ViewHolder {

    public final AdminCSATBotView csatView;
    public final HSButton newConversationButton;
    public final HSButton sendFeedbackButton;
    public final HSTextView botMessageText;
    public final HSTextView dislikeMessageText;
    public final HSTextView likeMessageText;
    public final HSTextView selectedRatingText;
    public final LinearLayout bottomSeparator;

    public CsatViewHolder(CsatAdapter presenter, View itemView) {
        super(itemView);

        csatView = itemView.findViewById(R.id.admin_csat_view_layout);
        newConversationButton = itemView.findViewById(R.id.hs__csat_new_conversation_btn);
        sendFeedbackButton = itemView.findViewById(R.id.csat_sendfeedback_btn);
        botMessageText = itemView.findViewById(R.id.csat_bot_message);
        dislikeMessageText = itemView.findViewById(R.id.csat_bot_dislike_msg);
        likeMessageText = itemView.findViewById(R.id.csat_bot_like_msg);
        selectedRatingText = itemView.findViewById(R.id.csat_selected_rating_msg);
        bottomSeparator = itemView.findViewById(R.id.csat_bottom_separator);


        // The context comes from the adapter's context2. The adapter sets it in its constructor,
        // before createViewHolder can build any holder.
        Context context = presenter.context2;
        int buttonDrawableId = R.drawable.hs__button_with_border;

        Object ignored = m.b_2.a;
        // The cast expects the bordered button drawable to be a GradientDrawable. A null result
        // skips all styling and leaves the button with its layout background.
        final GradientDrawable ovalShape = (GradientDrawable) context.getDrawable(buttonDrawableId);
        if (ovalShape != null) {
            // The (int) cast drops any fraction of what dpToPx returns for 1. The same accent and
            // footer attributes are resolved on every holder construction.
            ovalShape.setStroke((int) com.helpshift.util.b_2.dpToPx(presenter.context2, 1), com.helpshift.util.b_2.getThemeColor(presenter.context2, R.attr.colorAccent));
            ovalShape.setColor(com.helpshift.util.b_2.getThemeColor(presenter.context2, R.attr.hs__footerPromptBackground));
            final int horizontalInset = (int) com.helpshift.util.b_2.dpToPx(presenter.context2, 4);
            final int verticalInset = (int) com.helpshift.util.b_2.dpToPx(presenter.context2, 6);
            // Insets of dpToPx(4) left and right and dpToPx(6) top and bottom draw the shape
            // smaller than the button's bounds, so it sits away from the button's edges.
            final InsetDrawable insetDrawable = new InsetDrawable(ovalShape, horizontalInset, verticalInset, horizontalInset, verticalInset);
            this.sendFeedbackButton.setBackground(insetDrawable);
        }
    }
}
