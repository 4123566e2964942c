/*
 * Looks up the four views of a selectable-options row once, so ChatAdapter can fill them on each
 * bind and the click listeners can animate them.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public final class SelectableOptionsHolder extends RecyclerView.ViewHolder {

    /**
     * The view that OptionClickListener animates out and FadeOutListener sets to GONE.
     */
    public final LinearLayout messageView;
    /**
     * ChatAdapter empties this and refills it with option rows on every bind.
     */
    public final LinearLayout optionsContainer;

    public final TextView headerText;
    public final TextView skipButton;

    public SelectableOptionsHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.options_message_view);
        optionsContainer = itemView.findViewById(R.id.selectable_options_container);
        headerText = itemView.findViewById(R.id.options_header);
        skipButton = itemView.findViewById(R.id.selectable_option_skip);
    }
}
