/*
 * Holds the single text view of a redacted-message row, looked up once by id when the holder is
 * created.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public final class RedactedViewHolder extends RecyclerView.ViewHolder {
    public TextView redactedView;

    public RedactedViewHolder(View view) {
        super(view);
        this.redactedView = (TextView) view.findViewById(R.id.conversation_redacted_view);
    }
}
