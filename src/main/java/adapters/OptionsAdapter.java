/*
 * Turns each option into an inflated text row whose label has its search matches in bold. A tap
 * looks up the chat presenter and answers its latest smart message with that option.
 */
package adapters;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.ChatSessionImpl;
import app.chat.ui.ReplyBoxCallbacks;
import app.conversation2.ConversationPresenter;
import app.conversation2.MatchRange;
import app.conversation2.MessageBatch;
import app.conversation3.OptionsInputMessage;

import com.helpshift.R;

import java.util.List;

/**
 * The option picker's rows: one option each, the parts that the search matched in bold. A tap
 * answers the options message with the option.
 */
public final class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each element is read as a MessageBatch: its conversation holds the option, and its messages
     * hold the match ranges.
     */
    public final List items;
    public final ReplyBoxCallbacks listener;

    public OptionsAdapter(List items, ReplyBoxCallbacks listener) {
        this.items = items;
        this.listener = listener;
    }

    /** The options changed: the rows show them again. */
    public final void d() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row's root is later cast to TextView, so the layout's root must be a TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__list_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageBatch option = (MessageBatch) items.get(position);
        SpannableString label = new SpannableString(option.conversation.label);
        if (option.messages != null) {
            for (MatchRange match : option.messages) {
                // A range ends at start plus length, with the end excluded: start 2 and length 3
                // bolds characters 2, 3 and 4.
                label.setSpan(new StyleSpan(Typeface.BOLD), match.start, match.start + match.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) holder.itemView).setText(label);
        holder.itemView.setOnClickListener(v -> {
            // The presenter and its lastSmartMessage are read at tap time, so the answer goes to
            // whichever options message is newest then.
            ConversationPresenter presenter = ((ChatSessionImpl) listener).presenter;
            presenter.onOptionSelected((OptionsInputMessage) presenter.lastSmartMessage, option.conversation, false);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
