/*
 * Holds the issue publish-id label and serves as its context-menu listener, which MessageAdapter
 * registers when it creates the holder.
 */
package app.chat.ui2;

import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public final class PublishIdHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    public final TextView publishIdLabel;
    public final MessageAdapter adapter;

    public PublishIdHolder(MessageAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.publishIdLabel = (TextView) view.findViewById(R.id.issue_publish_id_label);
    }

    /**
     * Does nothing while the adapter has no controller. For a label such as "ID #4521", the split
     * gives two parts and "4521" goes to populateContextMenu; a label without '#' gives one part
     * and no menu entries.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        if (this.adapter.controller != null) {
            // Only the text after the first '#' is handed to the context menu.
            String[] split = ((TextView) view).getText().toString().split("#");
            if (split.length > 1) {
                this.adapter.controller.populateContextMenu(contextMenu, split[1]);
            }
        }
    }
}
