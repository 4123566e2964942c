/*
 * Caches the views of a user text row that has no retry control. On long press, it fills the
 * context menu with the pressed TextView's text through the renderer's MessagesAdapter, or adds
 * nothing when the renderer has no controller.
 */
package app.chat.ui2;

import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.chatui.MessagesAdapter;

/**
 * Holds a conversation message sent by the user
 */
public final class UserPlainMessageViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

    /**
     * Kept so that the context menu can reach the renderer's controller at the moment the menu
     * opens.
     */
    public final MessageAdapter presenter;
    public final TextView messageText;
    public final TextView dateText;
    public final FrameLayout messageContainer;
    public final View textLayout;


    public UserPlainMessageViewHolder(MessageAdapter presenter, View itemView) {
        super(itemView);
        this.presenter = presenter;

        messageText = itemView.findViewById(R.id.user_message_text);
        dateText = itemView.findViewById(R.id.user_date_text);
        messageContainer = itemView.findViewById(R.id.user_message_container);
        textLayout = itemView.findViewById(R.id.user_text_message_layout);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        final MessagesAdapter controller = presenter.controller;
        if (controller == null)
            return;

        // The long-pressed view is cast to TextView, so the menu must only be registered on text
        // views. Its current text is what the menu offers.
        String copiedText = ((TextView) view).getText().toString();
        controller.populateContextMenu(menu, copiedText);
    }
}
