/*
 * Caches the views of the person's survey-answer row and serves as both its context-menu and retry
 * click listener. Each event is forwarded to the renderer's MessagesAdapter, and ignored when
 * there is none.
 */
package app.chat.ui2;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.chatui.MessagesAdapter;

/**
 * Holds the CSAT response sent by the user
 */
public final class UserCsatResponseViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener  {

    /**
     * Kept so both callbacks can read the renderer's controller at the moment the event happens.
     */
    public final CsatAdapter2 presenter;
    public final RatingBar ratingBar;
    public final TextView messageText;
    public final TextView dateText;
    public final RelativeLayout messageContainer;
    public final ImageView retryButton;
    public final View responseLayout;

    public UserCsatResponseViewHolder(CsatAdapter2 presenter, final View view2) {
        super(view2);
        this.presenter = presenter;
        ratingBar = (RatingBar) view2.findViewById(R.id.csat_selected_rating);
        messageText = view2.findViewById(R.id.user_message_text);
        dateText = view2.findViewById(R.id.user_date_text);
        messageContainer = view2.findViewById(R.id.user_message_container);
        retryButton = view2.findViewById(R.id.user_message_retry_button);
        responseLayout = view2.findViewById(R.id.user_csat_rsp_message_layout);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        final MessagesAdapter controller = presenter.controller;
        // With no controller, the menu is left without items.
        if (controller == null)
            return;

        // The view the menu opens on must be a TextView, because it is cast to read the text that
        // is offered for copying.
        String copiedText = ((TextView) view).getText().toString();
        controller.populateContextMenu(menu, copiedText);
    }

    @Override
    public final void onClick(View v) {
        final MessagesAdapter  controller = presenter.controller;
        if (controller != null) {
            // The position is read when the tap happens and is passed to retryMessage unchanged,
            // including NO_POSITION (-1).
            controller.retryMessage(getAdapterPosition());
        }
    }
}
