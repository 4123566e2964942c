/*
 * Caches the views of a user text row that can be retried. It serves as the row's context-menu
 * listener and retry click listener, and passes each event to the renderer's MessagesAdapter only
 * when one is present.
 */
package app.chat.ui2;

import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.chatui.MessagesAdapter;

/**
 * Holds a conversation message sent by the user
 */
public final class UserTextMessageViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener  {

    public final ChatAdapter presenter;
    public final TextView messageText;
    public final TextView dateText;
    public final FrameLayout messageContainer;
    public final ImageView retryButton;
    public final View textLayout;

    public UserTextMessageViewHolder(ChatAdapter presenter, View itemView) {
        super(itemView);
        this.presenter = presenter;

        messageText = itemView.findViewById(R.id.user_message_text);
        dateText = itemView.findViewById(R.id.user_date_text);
        messageContainer = itemView.findViewById(R.id.user_message_container);
        retryButton = itemView.findViewById(R.id.user_message_retry_button);
        textLayout = itemView.findViewById(R.id.user_text_message_layout);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // A null controller leaves the menu empty, and the same check guards the retry tap below.
        final MessagesAdapter  controller = presenter.controller;
        if (controller == null)
            return;

        // The cast requires the menu to be registered on a TextView. Its text at press time is
        // what gets offered.
        String copiedText = ((TextView) view).getText().toString();
        controller.populateContextMenu(menu, copiedText);
    }

    @Override
    public final void onClick(View v) {
        final MessagesAdapter  controller = presenter.controller;
        if (controller != null) {
            // The adapter position is taken at tap time, so a row that has moved retries its
            // current slot. NO_POSITION (-1) is passed on as is.
            controller.retryMessage(getAdapterPosition());
        }
    }
}
