/*
 * Holds the views of a user message row that shows a root label and a leaf label. It also handles
 * that row's retry taps and long-press menu through the owning MessageAdapter's controller, which
 * is read when each event fires.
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

public final class QuaraToUserHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
    public final TextView rootLabel;
    public final TextView leafLabel;
    public final TextView dateText;
    public final FrameLayout messageContainer;
    public final ImageView retryButton;
    public final View messageLayout;
    public final MessageAdapter adapter;

    public QuaraToUserHolder(MessageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        rootLabel = itemView.findViewById(R.id.smart_intent_root_label);
        leafLabel = itemView.findViewById(R.id.smart_intent_leaf_label);
        dateText = itemView.findViewById(R.id.user_date_text);
        messageContainer = itemView.findViewById(R.id.user_message_container);
        retryButton = itemView.findViewById(R.id.user_message_retry_button);
        messageLayout = itemView.findViewById(R.id.smart_intent_user_message_layout);
    }

    @Override
    public final void onClick(View view) {
        MessagesAdapter chatSession = adapter.controller;

        if (chatSession != null) {
            // getAdapterPosition is RecyclerView.NO_POSITION, which is -1, when the holder is no
            // longer bound to a position; the controller receives that value as it is.
            chatSession.retryMessage(getAdapterPosition());
        }

    }

    @Override
    public final void onCreateContextMenu(final ContextMenu contextMenu, final View view,
                                          final ContextMenu.ContextMenuInfo contextMenuInfo) {
        if (adapter.controller != null) {
            // The copied text joins both labels with a single space, so root "Billing" and leaf
            // "Refund" give "Billing Refund"; a null controller adds no menu items.
            final String copyData =
                    rootLabel.getText() + " " + leafLabel.getText();
            adapter.controller.populateContextMenu(contextMenu, copyData);
        }
    }
}
