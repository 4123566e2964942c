/*
 * Lists FAQs as text rows followed by one back row at position items.size(); a list row takes its
 * FAQ as its tag and the click listener, and the back row takes the back listener.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.Faq;

import java.util.List;

/** The top search results by title, then a row back to the search. */
public final class SearchResultAdapter extends RecyclerView.Adapter<TextRowHolder> {
    public final List<Faq> items;
    public final View.OnClickListener clickListener;
    public final View.OnClickListener backListener;

    public SearchResultAdapter(List items, View.OnClickListener clickListener, View.OnClickListener backListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.backListener = backListener;
    }

    @Override
    public final TextRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextRowHolder(parent);
    }

    @Override
    public final void onBindViewHolder(TextRowHolder holder, int position) {
        if (position == items.size()) {
            holder.text.setText(R.string.hs__back_to_search);
            holder.itemView.setOnClickListener(backListener);
            return;
        }
        Faq faq = items.get(position);
        holder.text.setText(faq.a);
        // The tag is how the one shared click listener can tell which FAQ a row shows.
        holder.itemView.setTag(faq);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public final int getItemCount() {
        // The +1 is the back row, so an empty result list still shows one row, the way back to the
        // search.
        return items.size() + 1;
    }
}
