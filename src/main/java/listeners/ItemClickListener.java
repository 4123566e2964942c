package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.chat.ui2.MessageAdapter;
import app.conversation3.ActionCardItem;

/**
 * A click of the given kind on a chat row: 1 is the action of an agent's action card, which opens
 * the card's link.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final MessageAdapter adapter;
    public final ActionCardItem item;
    public final int kind;

    public ItemClickListener(MessageAdapter adapter, ActionCardItem item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.actionCard.action.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }
}
