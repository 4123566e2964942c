/*
 * Holds the views of an admin text row for CsatAdapter2 and supplies its long-press context menu,
 * which passes the pressed text to the adapter's controller.
 */
package app.chat.ui2;

import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.views.CircleImageView;

import app.chatui.MessagesAdapter;

public final class CsatAdminTextHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    public final View textMessageLayout;
    public final TextView messageText;
    public final TextView dateText;
    public final View messageContainer;
    public final CircleImageView avatarImage;
    public final CsatAdapter2 adapter;

    public CsatAdminTextHolder(CsatAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        textMessageLayout = itemView.findViewById(R.id.admin_text_message_layout);
        messageText = itemView.findViewById(R.id.admin_message_text);
        dateText = itemView.findViewById(R.id.admin_date_text);
        messageContainer = itemView.findViewById(R.id.admin_message_container);
        avatarImage = itemView.findViewById(R.id.avatar_image_view);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The controller is looked up at menu time; while it is null, no menu items are added.
        MessagesAdapter controller = adapter.controller;
        if (controller != null) {
            // The cast needs the pressed view to be a TextView, which holds because CsatAdapter2
            // registers this listener only on messageText.
            String copyData = ((TextView) view).getText().toString();
            controller.populateContextMenu(menu, copyData);
        }
    }
}
