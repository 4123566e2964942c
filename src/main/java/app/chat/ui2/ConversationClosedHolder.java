/*
 * Holds the divider and the closed-conversation text view of one row, looked up once by id when
 * RecyclerView creates the holder, so binding can reuse them.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public final class ConversationClosedHolder extends RecyclerView.ViewHolder {
    public View dividerView;
    public TextView closedTextView;

    public ConversationClosedHolder(View view) {
        super(view);
        this.dividerView = view.findViewById(R.id.conversations_divider);
        this.closedTextView = (TextView) view.findViewById(R.id.conversation_closed_view);
    }
}
